package de.daldazo.servicenative.assistance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.services.BreakdownRequestService;

/**
 * Reads BreakdownRequestService's reply broadcasts: ASSISTANCE_SUCCESS with esito 0 (or none)
 * reports success and shows a confirmation; ASSISTANCE_ERROR, or a reply whose esito tells of a
 * refused request, goes through onError.
 */
public class DefaultBackendServiceIdTransmitter extends BackendServiceIdTransmitter {

    public DefaultBackendServiceIdTransmitter(Context context, OnTransmissionListener onTransmissionListener) {
        super(context, onTransmissionListener);
    }

    @Override
    protected void handleServiceResponse(Intent intent) {
        // The base onError leaves the progress dialog open, so it is closed for both outcomes.
        dismissTransmittingProgressDialog();

        if ("de.daldazo.service.ASSISTANCE_SUCCESS".equals(intent.getAction())
                && intent.getIntExtra(BreakdownRequestService.JSON_KEY_ESITO, 0) == 0) {
            mOnTransmissionListener.onTransmissionResult(RESULT_SUCCESS);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.assistance_dialog_success_service_id_title);
            builder.setMessage(R.string.assistance_dialog_success_service_id_message);
            builder.setNeutralButton(R.string.common_ok, null);
            builder.show();
        } else {
            onError();
        }
    }
}

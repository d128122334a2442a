/*
 * Base for the ways an assistance request is sent, holding the context, the result listener, the
 * progress dialog and a receiver for the service's reply. The constructor prepares a high-priority
 * filter for the assistance error and success actions. onResume registers the receiver with that
 * filter and requires the sender to hold the app's reply permission; onPause unregisters it, so
 * the two must be called in pairs. Each reply goes to the subclass's handleServiceResponse, and
 * outcomes reach the listener as one of the four RESULT codes.
 */
package de.daldazo.servicenative.assistance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import de.daldazo.servicenative.Manifest;
import de.daldazo.servicenative.R;

public abstract class DataTransmitter {
    /**
     * Result codes passed to OnTransmissionListener.onTransmissionResult.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_START_CALL = 3;

    protected final Context mContext;
    protected final OnTransmissionListener mOnTransmissionListener;

    protected IntentFilter mIntentFilter;

    protected ProgressDialog mTransmissionDialog;

    protected BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleServiceResponse(intent);
            // For an ordered broadcast this keeps lower-priority receivers from also handling the
            // reply.
            abortBroadcast();
        }
    };

    public DataTransmitter(Context context, OnTransmissionListener onTransmissionListener) {
        mContext = context;
        mOnTransmissionListener = onTransmissionListener;

        mIntentFilter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY places this receiver ahead of ordinary app receivers when the
        // broadcast is ordered.
        mIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mIntentFilter.addAction("de.daldazo.service.ASSISTANCE_ERROR");
        mIntentFilter.addAction("de.daldazo.service.ASSISTANCE_SUCCESS");
    }

    public abstract void transmit(DataValidator validator, LatLng location, Address address, int flags);

    protected abstract void handleServiceResponse(Intent intent);

    protected void showTransmittingProgressDialog() {
        // Indeterminate and cancelable, so the user can back out; subclasses may attach a cancel
        // listener to the stored dialog.
        mTransmissionDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.assistance_dialog_transmitting_message), true, true);
    }

    protected void dismissTransmittingProgressDialog() {
        // Calling this again after a dismissal does nothing, since the field is cleared.
        if (mTransmissionDialog != null) {
            mTransmissionDialog.dismiss();
            mTransmissionDialog = null;
        }
    }

    protected void onError() {
        // The listener hears of the error before the dialog appears; the call button then also
        // reports RESULT_START_CALL, while the later button only closes the dialog.
        mOnTransmissionListener.onTransmissionResult(RESULT_ERROR);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.assistance_dialog_failure_title);
        builder.setMessage(R.string.assistance_dialog_failure_message);
        builder.setNegativeButton(R.string.assistance_dialog_failure_button_later, null);
        builder.setPositiveButton(R.string.assistance_dialog_failure_button_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mOnTransmissionListener.onTransmissionResult(RESULT_START_CALL);
            }
        });
        builder.show();

    }

    public void onResume() {
        mContext.registerReceiver(mStatusReceiver, mIntentFilter, Manifest.permission.ASSISTANCE_REPLY, null);
    }

    public void onPause() {
        // Android throws if the receiver is not registered, so each call must follow a matching
        // onResume.
        mContext.unregisterReceiver(mStatusReceiver);
    }

    public interface OnTransmissionListener {
        void onTransmissionResult(int result);
    }
}

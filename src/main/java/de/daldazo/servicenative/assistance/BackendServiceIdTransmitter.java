/*
 * Sends a breakdown request through a service after the user confirms a summary dialog. transmit
 * stores the location and address and shows the dialog with this object as its button listener. A
 * positive click packs the stored coordinates and the user's phone and VIN into an intent for
 * BreakdownRequestService and shows the progress dialog. A negative click, or cancelling that
 * progress dialog, reports RESULT_CANCEL. Subclasses supply handleServiceResponse for the
 * broadcast reply.
 */
package de.daldazo.servicenative.assistance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import de.daldazo.servicenative.model.User;
import de.daldazo.servicenative.services.BreakdownRequestService;

public abstract class BackendServiceIdTransmitter extends DataTransmitter implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Set by transmit and read on the positive click, so transmit must run before any button is
     * handled.
     */
    protected LatLng mLocation;
    protected Address mAddress;

    public BackendServiceIdTransmitter(Context context, OnTransmissionListener onTransmissionListener) {
        super(context, onTransmissionListener);
    }


    @Override
    public void transmit(DataValidator validator, LatLng location, Address address, int flags) {
        mLocation = location;
        mAddress = address;
        BackendServiceIdSummaryDialog.create(mContext)
                .withButtonClickListener(this)
                .withLocation(mLocation)
                .withAddress(mAddress)
                .withDataValidator(validator)
                .withFlags(flags)
                .show();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button id, such as the neutral button, is ignored and reports nothing.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                onPositiveButtonClicked();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                onNegativeButtonClicked();
                break;
        }
    }


    protected void onNegativeButtonClicked() {
        mOnTransmissionListener.onTransmissionResult(RESULT_CANCEL);
    }

    protected void onPositiveButtonClicked() {

        Intent intent = new Intent(mContext, BreakdownRequestService.class);


        // Without a location the intent carries no coordinates, but phone and VIN are added in
        // every case, even when they are null.
        if (mLocation != null) {
            intent.putExtra("latitude", mLocation.latitude);
            intent.putExtra("longitude", mLocation.longitude);


        }



        User user = User.get(mContext);
        String userPhone = user.getPhoneNumber();
        String carVIN = user.getVin();

        intent.putExtra("phone", userPhone);
        intent.putExtra("vin", carVIN);

        showTransmittingProgressDialog();

        // Must follow showTransmittingProgressDialog, which creates mTransmissionDialog; that
        // dialog is cancelable, so a back press reaches onCancel and reports RESULT_CANCEL.
        mTransmissionDialog.setOnCancelListener(this);

        mContext.startService(intent);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mOnTransmissionListener.onTransmissionResult(RESULT_CANCEL);
    }



}

/*
 * Sends assistance data by SMS. transmit shows a SmsSummaryDialog with this class as its button
 * listener. A positive click builds a text from the stored User data and the location and sends it
 * to the assistance number, while a negative click reports RESULT_CANCEL. A progress dialog stays
 * up until a receiver reports a failure or the delivery report arrives; the delivery report
 * triggers RESULT_SUCCESS and a confirmation. The receivers are registered only between onResume
 * and onPause, so the host must forward those calls for any report to arrive.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.telephony.SmsManager;

import com.google.android.gms.maps.model.LatLng;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.geo.LocationConverter;
import de.daldazo.servicenative.model.User;

import java.util.ArrayList;

public class SMSTransmitter extends DataTransmitter implements DialogInterface.OnClickListener {

    /**
     * Kept from transmit until the positive click, because the summary dialog answers later
     * through onClick.
     */
    private LatLng mLocation;
    private Address mAddress;

    /**
     * Intent actions that tie the PendingIntents built in sendSMS to the receivers registered in
     * onResume.
     */
    private static final String SENT = "SMS_SENT";
    private static final String DELIVERED = "SMS_DELIVERED";

    BroadcastReceiver sentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Fires once per message, since only the first part carries the sent intent; RESULT_OK
            // does nothing and leaves the progress dialog for the delivery report to close.
            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    // Message sent
                    break;
                default:
                    onError();
                    break;
            }
        }
    };

    BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reached for the last part only, so success is reported once the end of the multipart
            // message has been delivered.
            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    handleServiceResponse(intent);
                    break;

                case Activity.RESULT_CANCELED:
                    onError();
                    break;
            }
        }
    };

    public SMSTransmitter(Context context, OnTransmissionListener listener) {
        super(context, listener);
    }

    @Override
    public void transmit(DataValidator validator, LatLng location, Address address, int flags) {
        mLocation = location;
        mAddress = address;

        SmsSummaryDialog.create(mContext)
                        .withButtonClickListener(this)
                        .withLocation(mLocation)
                        .withAddress(mAddress)
                        .withDataValidator(validator)
                        .withFlags(flags)
                        .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // SmsSummaryDialog passes a null dialog here, so only which is used; other button codes
        // are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onPositiveButtonClicked();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                onNegativeButtonClicked();
                break;
        }
    }

    private void onNegativeButtonClicked() {
        mOnTransmissionListener.onTransmissionResult(RESULT_CANCEL);
    }

    private void onPositiveButtonClicked() {
        // Read after the summary dialog has saved its edits to User, so the text carries what the
        // user just confirmed.
        User user = User.get(mContext);

        String to = mContext.getString(R.string.assistance_sms_number);
        String latlng = "";
        if(mLocation != null) {
            latlng = LocationConverter.convert(mLocation.latitude, mLocation.longitude);
        }
        // Every space is dropped and every hyphen becomes a comma, so "1 - 2" turns into "1,2";
        // without a location the field stays empty.
        latlng = latlng.replace(" ", "");
        latlng = latlng.replace("-", ",");
        String userPhone = user.getPhoneNumber();
        boolean deaf = user.isDeaf();
        String deafstring = "";
        if(deaf) {
            deafstring = "g";
        }
        String carVIN = user.getVin();
        // After a fixed header, each field ends with "#" and a newline: an empty field, phone,
        // VIN, position, then "g" for a deaf user or nothing. Example: phone 123, VIN ABC, no
        // location, not deaf gives the lines header#, #, 123#, ABC#, # and an empty last line. A
        // null phone or VIN is written as the text null.
        String message = String.format("VW Service App#\n%s#\n%s#\n%s#\n%s#\n%s", "", userPhone,
                                       carVIN, latlng, deafstring);

        sendSMS(to, message);
    }

    private void sendSMS(String to, String message) {
        // Both use request code 0; their distinct actions keep the two PendingIntents apart.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0, new Intent(DELIVERED), 0);
        SmsManager sms = SmsManager.getDefault();
        // divideMessage splits the text into parts that each fit one SMS, and both intent lists
        // below need one entry per part.
        ArrayList<String> messages = sms.divideMessage(message);

        int numParts = messages.size();
        ArrayList<PendingIntent> sendPIs = new ArrayList<>(numParts);
        // Example with three parts: sent intents are [sentPI, null, null] and delivery intents
        // [null, null, deliveredPI], so each receiver fires at most once per message.
        sendPIs.add(sentPI);
        for (int i = 1; i < numParts; i++) {
            sendPIs.add(null);
        }
        ArrayList<PendingIntent> deliveredPIs = new ArrayList<>(numParts);
        for (int i = 0; i < numParts - 1; i++) {
            deliveredPIs.add(null);
        }
        deliveredPIs.add(deliveredPI);

        try {
            sms.sendMultipartTextMessage(to, null, messages, sendPIs, deliveredPIs);
            // The progress dialog appears only after the send call returned without throwing.
            onStarted();
        } catch (Exception e) {
            // Any exception while handing the message to SmsManager goes to onError instead of
            // propagating.
            e.printStackTrace();
            onError();
        }
    }

    private void onStarted() {
        showTransmittingProgressDialog();
    }

    @Override
    protected void handleServiceResponse(final Intent intent) {
        // Closes the progress dialog before reporting success, then informs the user with text
        // chosen by the stored deaf flag.
        dismissTransmittingProgressDialog();
        mOnTransmissionListener.onTransmissionResult(RESULT_SUCCESS);

        User user = User.get(mContext);
        user.getPhoneNumber();
        boolean deaf = user.isDeaf();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.assistance_dialog_success_sms_title);
        String message;
        if (deaf) {
            message = mContext.getString(R.string.assistance_dialog_success_sms_message_deaf);
        }
        else {
            message = mContext.getString(R.string.assistance_dialog_success_sms_message);
        }
        builder.setMessage(message);
        builder.setNeutralButton(R.string.common_ok, null);
        builder.show();
    }

    @Override
    protected void onError() {
        // Dismisses the progress dialog before the base handling, both for a send exception and
        // for a failed receiver report.
        dismissTransmittingProgressDialog();
        super.onError();
    }

    @Override
    public void onResume() {
        mContext.registerReceiver(sentReceiver, new IntentFilter(SENT));
        mContext.registerReceiver(deliveredReceiver, new IntentFilter(DELIVERED));
    }

    @Override
    public void onPause() {
        // Must follow a matching onResume, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unregisterReceiver(sentReceiver);
        mContext.unregisterReceiver(deliveredReceiver);
    }

}

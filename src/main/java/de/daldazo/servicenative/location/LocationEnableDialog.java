/*
 * Alert dialog telling the user that location services are off. Its settings button opens the
 * system location source settings through the activity it was built with, and its cancel button
 * only dismisses it.
 */
package de.daldazo.servicenative.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import de.daldazo.servicenative.R;

public class LocationEnableDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final Activity mActivity;

    public LocationEnableDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;

        setTitle(R.string.common_dialog_location_services_title);

        setMessage(mActivity.getString(R.string.common_dialog_location_services_message));

        setIcon(android.R.drawable.ic_dialog_alert);

        setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getString(R.string.common_dialog_location_services_button_settings), this);

        setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getString(R.string.common_cancel), (OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Registered only for the positive button, so which is not checked.
        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}

/*
 * Explains why the logbook needs location access. If the user confirms, it requests the coarse
 * location permission from the hosting activity. Declining only closes the dialog.
 */
package de.daldazo.servicenative.logbook;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.daldazo.servicenative.R;

/**
 * API level 23 is required because Activity.requestPermissions exists only from that level on.
 */
@TargetApi(23)
public class LogbookLocationPermissionDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_explain_logbook_location_dialog_title)
                .setMessage(R.string.permission_explain_logbook_location_dialog_message)
                .setPositiveButton(R.string.common_ok, this)
                .setNegativeButton(R.string.common_no, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Asks the host activity for ACCESS_COARSE_LOCATION with request code 0. The result goes
        // to that activity's onRequestPermissionsResult, not to this fragment.
        getActivity().requestPermissions(
                new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION },
                0);
    }


}

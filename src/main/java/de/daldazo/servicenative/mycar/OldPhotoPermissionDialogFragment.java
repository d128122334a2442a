/*
 * Dialog that explains why access to stored photos is needed. Only the OK button asks the hosting
 * Activity for read access to external storage; No just closes the dialog.
 */
package de.daldazo.servicenative.mycar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import de.daldazo.servicenative.R;

/**
 * Limited to API 23 and up because Activity.requestPermissions is only available from that level.
 */
@TargetApi(Build.VERSION_CODES.M)
public class OldPhotoPermissionDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.permission_explain_photo_storage_dialog_title)
            .setMessage(R.string.permission_explain_photo_storage_dialog_message)
            .setPositiveButton(R.string.common_ok, this)
            .setNegativeButton(R.string.common_no, null)
            .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Request code 0, so the hosting Activity's onRequestPermissionsResult receives the user's
        // answer.
        getActivity().requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
    }
}

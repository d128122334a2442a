/*
 * Explains why SMS access is needed and, on OK, asks the host activity to request SEND_SMS with
 * request code 0. The answer therefore arrives in that activity's permission result callback. The
 * negative button has no listener and only closes the dialog.
 */
package de.daldazo.servicenative.assistance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import de.daldazo.servicenative.R;

/**
 * Targets Android 6.0 because Activity.requestPermissions exists only from that level on.
 */
@TargetApi(Build.VERSION_CODES.M)
public class SmsPermissionDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.permission_explain_sms_dialog_title)
			.setMessage(R.string.permission_explain_sms_dialog_message)
			.setPositiveButton(R.string.common_ok, this)
			.setNegativeButton(R.string.common_no, null)
			.create();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Only the positive button uses this listener, so the button index needs no check.
		getActivity().requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 0);
	}
}

/*
 * Explains why coarse location access is wanted and, on OK, asks the hosting activity for that
 * runtime permission; the negative button just dismisses. The result arrives in the activity's
 * permission callback with request code 0.
 */
package de.daldazo.servicenative.dealersearch;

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
 * Targets API 23 because Activity.requestPermissions exists only from that level.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionExplainDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.permission_explain_dealer_dialog_title)
				.setMessage(R.string.permission_explain_dealer_dialog_message)
				.setPositiveButton(R.string.common_ok, this)
				.setNegativeButton(R.string.common_no, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		getActivity().requestPermissions(
				new String [] {Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
	}
}

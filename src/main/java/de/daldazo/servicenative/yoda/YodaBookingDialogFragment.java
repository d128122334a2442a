/*
 * Confirmation dialog that shows the VIN from its arguments. Confirm dismisses it and calls
 * `book()` on the hosting `YodaActivity`; cancel only dismisses. `show` is overridden to commit
 * with state loss allowed, so the dialog can be shown even after the activity has saved its state.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

public class YodaBookingDialogFragment extends DialogFragment {

	public static final String VIN = "vin";
	@BindView(R.id.text)
	TextView text;

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
		dialog.setContentView(R.layout.yoda_booking_dialog);
		ButterKnife.bind(this, dialog);

		// Callers must pass the VIN under `VIN` in the arguments.
		text.setText(getString(R.string.yoda_transfer_data_confirmation_message_s, getArguments().getString(VIN)));

		return dialog;
	}

	@OnClick(R.id.confirm)
	void OnConfirmClick() {
		dismissAllowingStateLoss();

		Activity activity = getActivity();
		// Booking starts only when the host is a `YodaActivity`; otherwise confirming just closes
		// the dialog.
		if (activity != null && activity instanceof YodaActivity) {
			((YodaActivity) activity).book();
		}
	}

	@OnClick(R.id.cancel)
	void OnCancelClick() {
		dismissAllowingStateLoss();
	}

	@Override public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}
}

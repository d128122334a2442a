/*
 * Shows a custom layout in a styled Dialog whose ok button, bound with Butter Knife onto the
 * dialog's views, closes it.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

/**
 * Confirms that the VIN was registered for recall alerts.
 */
public class NotificationSuccessDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.diesel_care_notification_success);
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @OnClick(R.id.ok)
    void OnOkClick() {
        // Allowing state loss lets the tap dismiss even after the activity saved its state, where
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}

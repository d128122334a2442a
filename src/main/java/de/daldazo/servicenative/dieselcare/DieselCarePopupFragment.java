/*
 * Shows a dialog with check and skip buttons bound through ButterKnife. Check closes the dialog
 * and opens VINTestActivity, while skip only closes it. Both close with state loss allowed, so a
 * click arriving after the host saved its state does not throw.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

/**
 * The popup letting the user choose whether they want to check their car's VIN.
 */
public class DieselCarePopupFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.diesel_care_popup);
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @OnClick(R.id.check)
    void onCheckClick() {
        dismissAllowingStateLoss();
        startActivity(new Intent(getActivity(), VINTestActivity.class));
    }

    @OnClick(R.id.skip)
    void onSkipClick() {
        dismissAllowingStateLoss();
    }
}

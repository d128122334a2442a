/*
 * Shows a dialog with login, register and cancel buttons bound through ButterKnife. Each button
 * first closes the dialog with state loss allowed. Login then calls LoginHandler.login with the
 * host activity and null, and register calls LoginHandler.register. show commits the add with
 * state loss allowed, so showing the dialog after the host saved its state does not throw.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.vwprofile.LoginHandler;

public class DieselCareProfilePopupFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.diesel_care_profile_popup);
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @OnClick(R.id.login)
    void onLoginClick() {
        dismissAllowingStateLoss();
        LoginHandler.login(getActivity(), null);
    }

    @OnClick(R.id.register)
    void onRegisterClick() {
        dismissAllowingStateLoss();
        LoginHandler.register(getActivity());
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

    /**
     * Show this pop-up, committing the transaction with state loss allowed.
     *
     * @param manager FragmentManager
     * @param tag     String
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // The default show is replaced by this commitAllowingStateLoss. The pop-up may therefore
        // be lost if the activity is recreated afterwards.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

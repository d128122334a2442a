/*
 * A dialog offering login, registration or cancel. Each button dismisses the dialog first, then
 * login or register hand over to LoginHandler with the host activity. Both showing and dismissing
 * commit with state loss allowed, so neither throws when the host has already saved its state.
 */
package de.daldazo.servicenative.yoda;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.vwprofile.LoginHandler;

public class YodaProfilePopupFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.yoda_profile_popup);
        // The dialog builds its own content instead of using onCreateView, so the click methods
        // are bound to the dialog's views here.
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @OnClick(R.id.login) void onLoginClick() {
        dismissAllowingStateLoss();
        LoginHandler.login(getActivity(), null);
    }

    @OnClick(R.id.register) void onRegisterClick() {
        dismissAllowingStateLoss();
        LoginHandler.register(getActivity());
    }

    @OnClick(R.id.cancel) void onCancelClick() {
        dismissAllowingStateLoss();
    }

    /**
     * DialogFragment.show commits with commit(), which throws after the host has saved its state;
     * this version commits with state loss allowed instead.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

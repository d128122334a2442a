/*
 * Wraps the hotline dialog in a fragment, reading an optional phone number from its arguments
 * under PHONE and otherwise leaving the number choice to HotlineDialogFactory.
 */
package de.daldazo.servicenative.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Show dialogs for calling the hotline.
 */

public class HotlineDialogFragment extends DialogFragment {

    public final static String PHONE = "phone";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String phone = null;
        if (getArguments() != null) {
            phone = getArguments().getString(PHONE);
        }
        return HotlineDialogFactory.create(getActivity(), phone);
    }

}

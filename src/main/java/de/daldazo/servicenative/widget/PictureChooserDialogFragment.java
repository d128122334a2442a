/*
 * Hosts a PictureChooserDialog, reading the request code from its arguments under REQUEST_CODE.
 * The arguments are read without a null check, so they must be set.
 */
package de.daldazo.servicenative.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog fragment to show a {@link de.daldazo.servicenative.widget.PictureChooserDialog}
 */

public class PictureChooserDialogFragment extends DialogFragment {

    public final static String REQUEST_CODE = "REQUEST_CODE";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new PictureChooserDialog(getActivity(), getArguments().getInt(REQUEST_CODE));
    }
}

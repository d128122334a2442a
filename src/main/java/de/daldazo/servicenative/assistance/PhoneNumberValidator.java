/*
 * Checks that the stored user has a phone number and, if not, explains this in a dialog, reporting
 * a cancel through the listener kept by DataValidator. validate reads User on every call, so a
 * number saved elsewhere lets the next call pass. resolve acts only on PHONE_NUMBER_MISSING.
 */
package de.daldazo.servicenative.assistance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.User;

public class PhoneNumberValidator extends DataValidator implements DialogInterface.OnClickListener {

    /**
     * Returned by validate and compared by equality in resolve, so any other value passed to
     * resolve does nothing.
     */
    public static final int PHONE_NUMBER_MISSING = 0x00000001;

    private AlertDialog mDialog;

    protected PhoneNumberValidator(Context context,
                                   OnValidationCancelListener listener) {
        super(context, listener);
    }

    @Override
    public int validate() {
        User user = User.get(mContext);

        // A null number and an empty string both count as missing.
        if (TextUtils.isEmpty(user.getPhoneNumber())) {
            return PHONE_NUMBER_MISSING;
        }

        return VALID;
    }

    @Override
    public void resolve(int result) {
        if (result == PHONE_NUMBER_MISSING) {
            // Don't recreate the dialog as long as it is being shown.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.assistance_dialog_missing_phone_number_title);
            String message = mContext.getString(R.string.assistance_dialog_missing_phone_number_message);
            builder.setMessage(message);
            // OK has no branch in onClick, so it only closes the dialog.
            builder.setPositiveButton(R.string.common_ok, this);
            builder.setNegativeButton(R.string.common_cancel, this);
            mDialog = builder.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Only the Cancel button reaches the listener; closing the dialog with OK or in
                // any other way reports nothing.
                mOnValidationCancelListener.onValidationCancel();
                break;
            default:
                break;
        }
    }
}

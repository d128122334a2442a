/*
 * Base for checks run before transmission. validate returns VALID or an error code defined by a
 * subclass, resolve accepts such a code, and a subclass reports that the check was abandoned
 * through the stored OnValidationCancelListener.
 */
package de.daldazo.servicenative.assistance;

import android.content.Context;

public abstract class DataValidator {
    /**
     * Only this code is fixed here; any other value from validate means a subclass-specific error.
     */
    public static final int VALID = 0;

    protected OnValidationCancelListener mOnValidationCancelListener;
    protected Context mContext;

    protected DataValidator(Context context, OnValidationCancelListener onValidationCancelListener) {
        mContext = context;
        mOnValidationCancelListener = onValidationCancelListener;
    }

    public abstract int validate();

    public abstract void resolve(int errorCode);

    public interface OnValidationCancelListener {
        void onValidationCancel();
    }
}

/*
 * Holds the settings a transmit summary needs and leaves showing to subclasses. Each with method
 * stores one value and returns this, so calls chain into show. Values never set keep their
 * defaults, such as flags of 0 or a null listener, and subclasses read them only when show and its
 * handlers run.
 */
package de.daldazo.servicenative.assistance;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public abstract class TransmitSummaryDialog {

    protected final Context mContext;
    protected int mFlags;
    protected LatLng mLocation;
    protected Address mAddress;
    protected DialogInterface.OnClickListener mListener;
    protected DataValidator mValidator;

    public TransmitSummaryDialog(Context context) {
        mContext = context;
    }

    public TransmitSummaryDialog withButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public TransmitSummaryDialog withLocation(LatLng location) {
        mLocation = location;
        return this;
    }

    public TransmitSummaryDialog withDataValidator(DataValidator validator) {
        mValidator = validator;
        return this;
    }

    public TransmitSummaryDialog withFlags(int flags) {
        mFlags = flags;
        return this;
    }

    public TransmitSummaryDialog withAddress(Address address) {
        mAddress = address;
        return this;
    }

    /**
     * Hides the view for null or empty text and shows it otherwise, so a view hidden earlier
     * becomes visible again once text arrives.
     */
    protected void updateTextView(TextView target, String source) {
        if (TextUtils.isEmpty(source)) {
            target.setVisibility(View.GONE);
        }
        else {
            target.setText(source);
            target.setVisibility(View.VISIBLE);
        }
    }

    public abstract void show();
}

/*
 * Base class for breakdown-assistance behaviour. Subclasses supply the call handler, and
 * optionally a transmitter and validator. Callers feed in the location and address. The positive
 * button of a summary dialog sends them through the transmitter with the subclass's flags, and the
 * negative button falls back to a call. The transmitter reports back through onTransmissionResult,
 * which updates state, and onResume and onPause are passed on to the transmitter.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

public abstract class AssistancePlugin implements
        DataTransmitter.OnTransmissionListener,
        DialogInterface.OnClickListener {
    /**
     * These are bit flags combined with OR in getFlags, and summary dialogs test each bit
     * separately. For example, 0x01 | 0x04 = 5 shows the phone and deaf fields but not the VIN
     * field.
     */
    public static final int FLAG_PHONE = 0x01;
    public static final int FLAG_VIN = 0x02;
    public static final int FLAG_DEAF = 0x04;

    /**
     * These are the values of state. This class itself assigns only INACTIVE, TRANSMISSION_SUCCESS
     * and TRANSMISSION_ERROR.
     */
    protected static final int STATE_INACTIVE = 0;
    protected static final int STATE_BEFORE_VALIDATION = 2;
    protected static final int STATE_BEFORE_TRANSMISSION = 3;
    protected static final int STATE_TRANSMISSION_SUCCESS = 4;
    protected static final int STATE_TRANSMISSION_ERROR = 5;

    protected final Activity mActivity;

    protected int state;
    protected LatLng mLocation;
    protected Address mAddress;

    /**
     * Subclasses must set this. handleCallClick, the negative dialog button and RESULT_START_CALL
     * all call it without a null check.
     */
    protected CallClickHandler mCallClickHandler;

    /**
     * The transmitter may stay null, in which case transmission and the lifecycle calls are
     * skipped. The validator is passed on as it is, possibly null.
     */
    protected DataTransmitter mTransmitter;
    protected DataValidator mValidator;

    protected AssistancePlugin(Activity aActivity) {
        mActivity = aActivity;
        state = STATE_INACTIVE;
    }

    public abstract boolean needsSmsPermission();

    public abstract boolean isTransmissionEnabled();

    public abstract int getFlags();

    public void setAddress(Address aAddress) {
        mAddress = aAddress;
    }

    public void setLocation(LatLng aLocation) {
        mLocation = aLocation;
    }

    public void handleCallClick() {
        mCallClickHandler.handleClick();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Buttons other than positive and negative, such as neutral, do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                handleTransmitClick();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mCallClickHandler.handleClick();
                break;
        }
    }

    public void handleTransmitClick() {
        if (mTransmitter != null) {
            // Location and address are whatever was last set, and either may still be null if the
            // caller never set them.
            mTransmitter.transmit(mValidator, mLocation, mAddress, getFlags());
        }
    }

    @Override
    public void onTransmissionResult(int resultCode) {
        // RESULT_START_CALL falls back to a phone call, RESULT_CANCEL resets to inactive, and codes
        // that are not listed leave the state unchanged.
        switch (resultCode) {
            case DataTransmitter.RESULT_START_CALL:
                handleCallClick();
                break;

            case DataTransmitter.RESULT_SUCCESS:
                state = STATE_TRANSMISSION_SUCCESS;
                break;

            case DataTransmitter.RESULT_ERROR:
                state = STATE_TRANSMISSION_ERROR;
                break;

            case DataTransmitter.RESULT_CANCEL:
                state = STATE_INACTIVE;
                break;
        }
    }

    public void onResume() {
        if (mTransmitter != null) {
            mTransmitter.onResume();
        }
    }

    public void onPause() {
        if (mTransmitter != null) {
            mTransmitter.onPause();
        }
    }
}

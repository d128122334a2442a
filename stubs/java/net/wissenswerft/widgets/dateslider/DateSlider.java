// Small replacement for the wissenswerft DateSlider: a dialog with platform DatePicker and/or
// TimePicker that hands the picked time to its OnDateSetListener; its subclasses say what is picked.
package net.wissenswerft.widgets.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    protected final OnDateSetListener mListener;
    protected final Calendar mTime;
    protected final Calendar mMinTime;
    protected final Calendar mMaxTime;
    private final boolean mPickDate;
    private final boolean mPickTime;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private boolean mCreated;

    /** minTime and maxTime may be null for no bound. */
    protected DateSlider(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
                         Calendar maxTime, boolean pickDate, boolean pickTime) {
        super(context);
        mListener = listener;
        mTime = (Calendar) initialTime.clone();
        mMinTime = minTime != null ? (Calendar) minTime.clone() : null;
        mMaxTime = maxTime != null ? (Calendar) maxTime.clone() : null;
        mPickDate = pickDate;
        mPickTime = pickTime;
        clamp(mTime);
    }

    public void setTime(Calendar time) {
        mTime.setTimeInMillis(time.getTimeInMillis());
        clamp(mTime);
        if (mCreated) {
            showTime(mTime);
        }
    }

    /** A string resource for the dialog's title; 0 for none. */
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createPickers());

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readPickers(mTime);
                clamp(mTime);
                if (mListener != null) {
                    mListener.onDateSet(DateSlider.this, (Calendar) mTime.clone());
                }
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        mCreated = true;
        showTime(mTime);
    }

    /** The view that lets the user pick; made when the dialog is first shown. */
    protected View createPickers() {
        LinearLayout pickers = new LinearLayout(getContext());
        pickers.setOrientation(LinearLayout.VERTICAL);
        if (mPickDate) {
            mDatePicker = new DatePicker(getContext());
            if (mMaxTime != null) {
                mDatePicker.setMaxDate(mMaxTime.getTimeInMillis());
            }
            if (mMinTime != null) {
                mDatePicker.setMinDate(mMinTime.getTimeInMillis());
            }
            pickers.addView(mDatePicker);
        }
        if (mPickTime) {
            mTimePicker = new TimePicker(getContext());
            mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
            pickers.addView(mTimePicker);
        }
        return pickers;
    }

    /** Sets the pickers to the given time. */
    protected void showTime(Calendar time) {
        if (mDatePicker != null) {
            mDatePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        }
        if (mTimePicker != null) {
            mTimePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setMinute(time.get(Calendar.MINUTE));
        }
    }

    /** Writes what the pickers show into time. */
    protected void readPickers(Calendar time) {
        if (mDatePicker != null) {
            time.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mTimePicker != null) {
            time.set(Calendar.HOUR_OF_DAY, mTimePicker.getHour());
            time.set(Calendar.MINUTE, mTimePicker.getMinute());
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
        }
    }

    private void clamp(Calendar time) {
        if (mMinTime != null && time.before(mMinTime)) {
            time.setTimeInMillis(mMinTime.getTimeInMillis());
        }
        if (mMaxTime != null && time.after(mMaxTime)) {
            time.setTimeInMillis(mMaxTime.getTimeInMillis());
        }
    }
}

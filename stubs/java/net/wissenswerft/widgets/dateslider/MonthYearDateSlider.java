// Small replacement for the wissenswerft MonthYearDateSlider: a dialog to pick a month; the
// listener gets the first day of it.
package net.wissenswerft.widgets.dateslider;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MonthYearDateSlider extends DateSlider {

    /** Months offered either side of the initial time where no bound is given. */
    private static final int DEFAULT_RANGE = 10 * 12;

    private NumberPicker mPicker;
    private int mFirstMonth;

    public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
        this(context, listener, initialTime, null, null);
    }

    /** minTime and maxTime may be null for no bound. */
    public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime, Calendar minTime,
                               Calendar maxTime) {
        super(context, listener, initialTime, minTime, maxTime, true, false);
    }

    private static int monthIndex(Calendar time) {
        return time.get(Calendar.YEAR) * 12 + time.get(Calendar.MONTH);
    }

    @Override
    protected View createPickers() {
        mFirstMonth = mMinTime != null ? monthIndex(mMinTime) : monthIndex(mTime) - DEFAULT_RANGE;
        int lastMonth = mMaxTime != null ? monthIndex(mMaxTime) : monthIndex(mTime) + DEFAULT_RANGE;
        String[] labels = new String[lastMonth - mFirstMonth + 1];
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        Calendar month = Calendar.getInstance();
        for (int i = 0; i < labels.length; i++) {
            month.clear();
            month.set((mFirstMonth + i) / 12, (mFirstMonth + i) % 12, 1);
            labels[i] = format.format(month.getTime());
        }
        mPicker = new NumberPicker(getContext());
        mPicker.setMinValue(0);
        mPicker.setMaxValue(labels.length - 1);
        mPicker.setDisplayedValues(labels);
        mPicker.setWrapSelectorWheel(false);
        return mPicker;
    }

    @Override
    protected void showTime(Calendar time) {
        mPicker.setValue(Math.max(0, Math.min(mPicker.getMaxValue(), monthIndex(time) - mFirstMonth)));
    }

    @Override
    protected void readPickers(Calendar time) {
        int month = mFirstMonth + mPicker.getValue();
        time.set(month / 12, month % 12, 1);
    }
}

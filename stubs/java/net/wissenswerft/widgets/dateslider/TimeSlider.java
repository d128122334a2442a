// Small replacement for the wissenswerft TimeSlider: a dialog to pick a time of day.
package net.wissenswerft.widgets.dateslider;

import android.content.Context;

import java.util.Calendar;

public class TimeSlider extends DateSlider {

    public TimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime, null, null, false, true);
    }
}

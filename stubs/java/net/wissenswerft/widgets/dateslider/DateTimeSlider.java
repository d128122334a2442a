// Small replacement for the wissenswerft DateTimeSlider: a dialog to pick a day and a time.
package net.wissenswerft.widgets.dateslider;

import android.content.Context;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {

    public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime, null, null, true, true);
    }
}

// Small replacement for the wissenswerft AlternativeDateSlider: a dialog to pick a day.
package net.wissenswerft.widgets.dateslider;

import android.content.Context;

import java.util.Calendar;

public class AlternativeDateSlider extends DateSlider {

    public AlternativeDateSlider(Context context, OnDateSetListener listener, Calendar initialTime) {
        super(context, listener, initialTime, null, null, true, false);
    }
}

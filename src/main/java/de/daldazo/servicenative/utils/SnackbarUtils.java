/*
 * Adjusts a Snackbar's message view to white text of up to five lines and returns the same
 * Snackbar so calls can be chained.
 */
package de.daldazo.servicenative.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import de.daldazo.servicenative.R;

public class SnackbarUtils {

    public static Snackbar SnackbarTextColor(Snackbar snack)
    {
        View snackView = snack.getView();
        TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        return snack;
    }
}

/*
 * Subclasses the platform LinearLayout without changing its behavior, forwarding all four standard
 * view constructors so the layout inflates from XML with or without a style.
 */
package de.daldazo.servicenative.wizard;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor exists only from API 21 on.
     */
    @TargetApi(21)
    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

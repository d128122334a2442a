/*
 * A FrameLayout whose height always follows its measured width at a 16:9 ratio.
 */
package de.daldazo.servicenative.dieselcare.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StNFrameLayout extends FrameLayout {
    public StNFrameLayout(Context context) {
        super(context);
    }

    public StNFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StNFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public StNFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used and its mode is ignored; a size of 0 gives
        // a height of 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This forces a 16:9 box. Height is width * 9 / 16 and is measured exactly. For
        // example, width 1080 gives height 607 after integer division.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        // The width spec passes through unchanged, so only the height is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

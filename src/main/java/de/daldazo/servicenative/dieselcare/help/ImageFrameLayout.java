package de.daldazo.servicenative.dieselcare.help;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps its height at 100/144 of its width.
 */
public class ImageFrameLayout extends FrameLayout {
    public ImageFrameLayout(Context context) {
        super(context);
    }

    public ImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to exactly 100/144 of the width, whatever the incoming height mode. Integer
        // division rounds down: width 720 gives 500, width 1000 gives 694.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(100 * width / 144, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

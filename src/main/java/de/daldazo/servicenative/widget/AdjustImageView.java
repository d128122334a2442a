/*
 * Sizes an image view so its free side follows the drawable's aspect ratio. Whichever dimension
 * the parent fixes exactly is kept, the other is computed from the drawable's intrinsic width and
 * height, and the result is handed to the normal ImageView measurement.
 */
package de.daldazo.servicenative.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that adjust height in proportion to the width and vice versa.
 */

public class AdjustImageView extends ImageView {

    public AdjustImageView(Context context) {
        this(context, null);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (d != null) {
            // An exact height wins when both dimensions are exact, so in that case the parent's
            // width spec is replaced.
            if (heightMode == MeasureSpec.EXACTLY) {
                // adjust the width of the image
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Integer math scales by the intrinsic ratio and truncates; e.g. an exact 300 px
                // height with a 200x100 drawable gives 300*200/100 = 600 px width.
                int width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // adjust the height of the image
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Mirror case: an exact 400 px width with a 200x100 drawable gives 400*100/200 =
                // 200 px height.
                int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            // With no drawable there is no ratio to keep, so the parent's specs pass through
            // unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}

/*
 * Edit text that shows a unit label, drawn with its own paint, as a compound drawable beside the
 * input. Construction first runs TypefaceEditText, which sets the typeface. init then reads the
 * unit text, color and slot from styled attributes and wraps them in a TextDrawable built from the
 * view's current paint. The label therefore matches the field's font and text size at construction
 * time but does not follow later changes to them.
 */
package de.daldazo.servicenative.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import de.daldazo.servicenative.R;

public class TypefaceUnitEditText extends TypefaceEditText {

    public TypefaceUnitEditText(Context context) {
        // This constructor skips init, so a view created this way never shows a unit label.
        super(context);
    }

    public TypefaceUnitEditText(Context context, AttributeSet attrs) {
        // Delegates with the editTextStyle theme attribute so that theme defaults still apply
        // before the unit attributes are read.
        this(context, attrs, R.attr.editTextStyle);
    }

    public TypefaceUnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after super, so getPaint already carries the typeface chosen by
        // TypefaceEditText.
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public TypefaceUnitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @TargetApi(17)
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values come from the layout attributes first, then the default style attribute and the
        // default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefaceUnitEditText, defStyleAttr, defStyleRes);

        if (a != null) {
            // attribute indices: 0 = unit text, 1 = unit color, 2 = compound drawable position
            String unit = a.getString(0);
            int unitColor = a.getColor(1, Color.WHITE);
            // Slots follow the order start or left, top, end or right, bottom; a value outside 0
            // to 3 throws ArrayIndexOutOfBoundsException.
            int unitPos = a.getInt(2, 2);
            // Recycled before the early return so that the typed array is released on every path.
            a.recycle();
            if (unit == null) {
                // Without the unit attribute there is no unit to draw.
                return;
            }

            // From API 17 the relative getters and setters are used, so slot 0 and slot 2 follow
            // the layout direction.
            boolean isJellyBeanMR1_AndUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

            final Drawable[] textCds =
                    isJellyBeanMR1_AndUp ? getCompoundDrawablesRelative() : getCompoundDrawables();
            // Only the chosen slot is replaced; drawables already set in the other slots are kept
            // and passed back unchanged.
            textCds[unitPos] = new TextDrawable(unit, getPaint(), unitColor);
            if (isJellyBeanMR1_AndUp) {
                // Both variants size each drawable from its intrinsic width and height.
                setCompoundDrawablesRelativeWithIntrinsicBounds(textCds[0], textCds[1], textCds[2], textCds[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(textCds[0], textCds[1], textCds[2], textCds[3]);
            }
        }
    }

}

/*
 * Header text view that binds its color resource through ButterKnife, applies that color, swaps in
 * the head font outside the layout editor and then forces bold style, all from a single init
 * called by every constructor.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;

public class TypefaceHeaderTextView extends TextView {

    /**
     * Filled in by the generated binder during ButterKnife.bind; until then it is 0.
     */
    @BindColor(R.color.header_text_color)
    int textColor;

    public TypefaceHeaderTextView(Context context) {
        super(context);
        init();
    }

    public TypefaceHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypefaceHeaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Must run before setTextColor, otherwise textColor is still 0.
        ButterKnife.bind(this);

        setTextColor(textColor);

        // Font assets are not loaded in the layout editor, so the preview keeps the default
        // typeface.
        if (!isInEditMode()) {
            TypefaceUtils.setHead(this);
        }
        Typeface typeface = getTypeface();
        // The style argument asks for bold even when the typeface has no bold variant, in which
        // case TextView fakes it.
        setTypeface(typeface, Typeface.BOLD);
    }
}

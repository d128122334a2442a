/*
 * Checked text view that picks its font through TypefaceUtils.initTextView once the superclass
 * constructor has applied its styles.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class TypefaceCheckedTextView extends CheckedTextView {

    public TypefaceCheckedTextView(Context context) {
        super(context);
        // No attributes means the regular text font is used, except in edit mode.
        TypefaceUtils.initTextView(this, null);
    }

    public TypefaceCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.initTextView(this, attrs);
    }

    public TypefaceCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.initTextView(this, attrs);
    }

}

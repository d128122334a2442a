/*
 * Text view that applies a font asset through TypefaceUtils.initTextView after each superclass
 * constructor.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context) {
        super(context);
        // Without attributes the regular text font is used, unless in edit mode.
        TypefaceUtils.initTextView(this, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.initTextView(this, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.initTextView(this, attrs);
    }

}

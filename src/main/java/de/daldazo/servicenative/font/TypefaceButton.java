/*
 * Button that passes itself and its layout attributes to TypefaceUtils.initTextView after
 * construction to choose its font asset.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TypefaceButton extends Button {

    public TypefaceButton(Context context) {
        super(context);
        // Null attributes select the regular text font, except in the layout editor.
        TypefaceUtils.initTextView(this, null);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.initTextView(this, attrs);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.initTextView(this, attrs);
    }

}

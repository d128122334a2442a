/*
 * Edit text that sets its font through TypefaceUtils.initTextView at the end of every constructor;
 * TypefaceUnitEditText builds on it, so the typeface is already set when that subclass runs.
 */
package de.daldazo.servicenative.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TypefaceEditText extends EditText {

    public TypefaceEditText(Context context) {
        super(context);
        // The regular text font is applied here because no attributes are given.
        TypefaceUtils.initTextView(this, null);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.initTextView(this, attrs);
    }

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceUtils.initTextView(this, attrs);
    }

    /**
     * This constructor needs the API 21 superclass constructor with a style resource.
     */
    @TargetApi(21)
    public TypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypefaceUtils.initTextView(this, attrs);
    }

}

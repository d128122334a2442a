/*
 * Auto-complete text field that applies a font asset through TypefaceUtils.initTextView after each
 * superclass constructor, so the platform's default styling is set before the typeface is changed.
 */
package de.daldazo.servicenative.font;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class TypefaceAutoCompleteText extends AutoCompleteTextView {

    public TypefaceAutoCompleteText(Context context) {
        super(context);
        // With no attributes, initTextView applies the regular text font unless the view is in the
        // layout editor.
        TypefaceUtils.initTextView(this, null);
    }

    public TypefaceAutoCompleteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.initTextView(this, attrs);
    }

    public TypefaceAutoCompleteText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.initTextView(this, attrs);
    }

    /**
     * The four-argument superclass constructor exists only from API 21.
     */
    @TargetApi(21)
    public TypefaceAutoCompleteText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypefaceUtils.initTextView(this, attrs);
    }

}

/*
 * Loads font assets by file name and caches them, then applies them to text views while keeping
 * each view's current bold or italic style. The custom views call initTextView from their
 * constructors: with layout attributes it applies the typeface named there, and with none it
 * applies VW_TEXT_REGULAR. setHead and setText are shortcuts for the two named assets. The cache
 * is a static map shared by every caller.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.daldazo.servicenative.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtils {
    public static final String VW_HEAD_BOLD = "VWHeadWeb-Bold.otf";
    public static final String VW_TEXT_REGULAR = "VWTextWeb-Regular.otf";

    /**
     * Keyed by asset name and filled lazily; entries are never removed. The capacity of 2 only
     * sizes the map and does not limit it.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>(2);

    public static Typeface getTypeface(String name, View v) {
        return getTypeface(name, v.getContext());
    }

    /**
     * The first request for a name loads the asset and later requests reuse the same Typeface; if
     * createFromAsset throws, nothing is stored.
     */
    public static Typeface getTypeface(String name, Context ctx) {
        Typeface typeface = TYPEFACES.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), name);
            TYPEFACES.put(name, typeface);
        }
        return typeface;
    }

    public static <V extends TextView> V setTypeface(String name, V textView) {
        if (textView != null) {
            Typeface typeface = getTypeface(name, textView);
            // Passing the current style keeps bold or italic from XML; a view with no typeface
            // gets the plain call instead.
            if (textView.getTypeface() != null) {
                textView.setTypeface(typeface, textView.getTypeface().getStyle());
            } else {
                textView.setTypeface(typeface);
            }
        }
        return textView;
    }

    /**
     * Null or empty input does nothing.
     */
    public static void setTypeface(String name, TextView... textViews) {
        if (textViews == null || textViews.length == 0) {
            return;
        }

        // The first view's context loads the typeface once, and that typeface is shared by every
        // view in the array.
        Typeface typeface = getTypeface(name, textViews[0]);
        for (TextView textView : textViews) {
            if (textView.getTypeface() != null) {
                textView.setTypeface(typeface, textView.getTypeface().getStyle());
            } else {
                textView.setTypeface(typeface);
            }
        }
    }

    public static void initTextView(TextView textView, AttributeSet attrs) {
        // If attributes are present but name no typeface, the view keeps its current font; only
        // the no-attributes path falls back to the regular font.
        if (attrs != null) {
            TypedArray a = textView.getContext().
                    obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, android.R.attr.textViewStyle, 0);

            if (a != null) {
                // index 0: typeface asset name
                String s = a.getString(0);
                if (s != null && !textView.isInEditMode()) {
                    // A name without a dot gets .ttf added, so Foo loads Foo.ttf while Foo.otf is
                    // used as written.
                    if (!s.contains(".")) {
                        s = s + ".ttf";
                    }
                    TypefaceUtils.setTypeface(s, textView);
                }
                a.recycle();
            }
        } else if (!textView.isInEditMode()) {
            TypefaceUtils.setText(textView);
        }
    }

    /**
     * Applies VW_HEAD_BOLD to each view, keeping its current style.
     */
    public static void setHead(TextView... textViews) {
        setTypeface(VW_HEAD_BOLD, textViews);
    }

    /**
     * Applies VW_TEXT_REGULAR, the default used when a view is built without attributes.
     */
    public static void setText(TextView... textViews) {
        setTypeface(VW_TEXT_REGULAR, textViews);
    }

}

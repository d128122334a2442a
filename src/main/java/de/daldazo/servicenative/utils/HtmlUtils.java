/*
 * Parses an HTML string into a styled Spanned, using the mode-flag overload on Android N and later
 * and the single-argument overload before that.
 */
package de.daldazo.servicenative.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    @TargetApi(Build.VERSION_CODES.N)
    public static Spanned fromHtml(String htmlText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlText);
        }
    }
}

/*
 * Holds the headline, copy, signature, FAQ list and video entries of an affection notice, and
 * turns the first video's image into a loadable URL.
 */
package de.daldazo.servicenative.dieselcare.jar.model;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.model.Content;
import de.daldazo.servicenative.dieselcare.model.FAQList;

import java.util.ArrayList;

public class AffectionContent {

    public String headline;
    public String copy;
    public CopyItem signature;
    public FAQList faq;
    public ArrayList<Content> video;

    /**
     * Uses only the first video entry and returns null when the list is null or empty or that
     * entry's image URL is null or empty.
     */
    public String getImageUrl(Context context) {
        if (video != null && video.size() > 0) {
            String imageUrl = video.get(0).imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                if (URLUtil.isValidUrl(imageUrl)) {
                    return imageUrl;
                } else {
                    // A relative path such as "img/a.jpg" fails isValidUrl and gets the
                    // diesel_care_url_base string resource put in front of it.
                    return context.getString(R.string.diesel_care_url_base) + imageUrl;
                }
            }
        }

        return null;
    }
}

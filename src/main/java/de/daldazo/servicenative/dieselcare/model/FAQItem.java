/*
 * Represents one FAQ question with its answer, category, and an optional image and video, and
 * converts between a Cursor row and a content provider insert. Both constructors create exactly
 * one Content element, so later reads of element 0 are in range. createContentProviderOperation
 * stores the image URL resolved by getImageUrl rather than the raw value, so a row that is read
 * back already holds the prefixed form.
 */
package de.daldazo.servicenative.dieselcare.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.FaqContentProvider;

import java.util.ArrayList;

public class FAQItem {

    public final String question;

    public final String answer;

    public final String category;

    /**
     * Initialised at its declaration so that both constructors can add to it before they assign
     * the final fields.
     */
    public final ArrayList<Content> content = new ArrayList<>();

    public FAQItem(String question, String answer, String category,
                   String imageUrl, String videoId) {
        content.add(new Content());
        this.question = question;
        this.answer = answer;
        this.category = category;
        content.get(0).imageUrl = imageUrl;
        content.get(0).videoId = videoId;
    }

    public FAQItem(Cursor cursor) {
        content.add(new Content());

        question = cursor.getString(cursor.getColumnIndex("question"));
        answer = cursor.getString(cursor.getColumnIndex("answer"));
        category = cursor.getString(cursor.getColumnIndex("category"));
        content.get(0).imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        content.get(0).videoId = cursor.getString(cursor.getColumnIndex("video_id"));
    }

    /**
     * Needs a Context only to resolve the image URL; the insert goes to the faqs path.
     */
    public ContentProviderOperation createContentProviderOperation(Context context) {
        ContentValues values = new ContentValues();
        values.put("question", question);
        values.put("answer", answer);
        values.put("category", category);
        // A relative "a.png" is stored as base plus "a.png", and if that passes
        // URLUtil.isValidUrl, a later getImageUrl returns it unchanged instead of adding the
        // prefix a second time.
        values.put("image", getImageUrl(context));
        values.put("video_id", getVideoId());

        return ContentProviderOperation.newInsert(Uri.withAppendedPath(FaqContentProvider.CONTENT_URI,
                                                                       "faqs"))
                                       .withValues(values)
                                       .build();
    }

    /**
     * Returns null for a null or empty image; content itself is final and initialised, so its null
     * check never fails.
     */
    public String getImageUrl(Context context) {
        if (content != null && content.size() > 0) {
            String imageUrl = content.get(0).imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                if (URLUtil.isValidUrl(imageUrl)) {
                    return imageUrl;
                } else {
                    return context.getString(R.string.diesel_care_url_base) + imageUrl;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first content element's video id, or null if the public list has been emptied.
     */
    public String getVideoId() {
        if (content != null && content.size() > 0) {
            return content.get(0).videoId;
        } else {
            return null;
        }
    }
}

/*
 * Represents one news entry and maps it to and from rows of the news content provider. The Cursor
 * constructor reads a row into a teaser and a single Content element.
 * createContentProviderOperation writes the same column names back as an insert, so the names in
 * both methods must stay in step. Only the first element of content is stored, and any further
 * elements are dropped on write. Relative image paths are resolved against a base URL resource.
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
import de.daldazo.servicenative.dieselcare.content.DieselNewsContentProvider;

import java.util.ArrayList;

public class DieselNews {

    public VWDate date;
    public String url;
    public DieselNewsTeaser teaser;
    public ArrayList<Content> content;

    public DieselNews() {
    }

    /**
     * Reads the row the cursor is already on without moving the cursor, which lets DieselNewsList
     * drive the iteration.
     */
    public DieselNews(Cursor cursor) {
        teaser = new DieselNewsTeaser();
        content = new ArrayList<>();
        // Creates exactly one Content element, so the get(0) assignments below stay in range.
        content.add(new Content());

        // Takes the stored display string and the epoch-millisecond timestamp as they are, so no
        // date parsing happens here.
        date = new VWDate(cursor.getString(cursor.getColumnIndex("date")),
                          cursor.getLong(cursor.getColumnIndex("timestamp")));
        url = cursor.getString(cursor.getColumnIndex("url"));
        teaser.copy = cursor.getString(cursor.getColumnIndex("copy"));
        teaser.headline = cursor.getString(cursor.getColumnIndex("headline"));
        content.get(0).imageUrl = cursor.getString(cursor.getColumnIndex("image"));
        content.get(0).copy = cursor.getString(cursor.getColumnIndex("text"));
        content.get(0).videoId = cursor.getString(cursor.getColumnIndex("video_id"));
        content.get(0).headline = cursor.getString(cursor.getColumnIndex(
                                                      "details_headline"));
        content.get(0).caption = cursor.getString(cursor.getColumnIndex("caption"));
    }

    /**
     * Builds an insert on the diesel_news path; a null date, teaser or empty content skips its
     * block, so those columns are left out of the values, while url is always put, even when it is
     * null.
     */
    public ContentProviderOperation createContentProviderOperation() {
        ContentValues values = new ContentValues();
        if (date != null) {
            values.put("date", date.string);
            // Stores epoch milliseconds so the Cursor constructor can rebuild the Date without
            // parsing the display string.
            values.put("timestamp", date.date.getTime());
        }
        values.put("url", url);
        if (teaser != null) {
            values.put("copy", teaser.copy);
            values.put("headline", teaser.headline);
        }
        // Only the first content element is stored, which matches the single element the Cursor
        // constructor recreates.
        if (content != null && content.size() > 0) {
            values.put("image", content.get(0).imageUrl);
            values.put("text", content.get(0).copy);
            values.put("video_id", content.get(0).videoId);
            values.put("details_headline", content.get(0).headline);
            values.put("caption", content.get(0).caption);
        }

        return ContentProviderOperation.newInsert(Uri.withAppendedPath(DieselNewsContentProvider.CONTENT_URI,
                                                                       "diesel_news"))
                                       .withValues(values)
                                       .build();
    }

    /**
     * Follows the same rule as the other image getters: a valid absolute URL is returned
     * unchanged, a non-empty relative one gets the diesel_care_url_base prefix, and a null or
     * empty value gives null.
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
     * Returns the first content element's video id, or null when content is null or empty.
     */
    public String getVideoId() {
        if (content != null && content.size() > 0) {
            return content.get(0).videoId;
        } else {
            return null;
        }
    }
}

/*
 * Queries the news table newest first, keeps only the first row as a News, and loads again through
 * ContentLoader when the news URI changes.
 */
package de.daldazo.servicenative.model.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.News;

/**
 * Loads the newest news item, or null while there is none.
 */
public class SingleNewsLoader extends ContentLoader<News> {

    private static final Uri NEWS_URI = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, ItemsContentProvider.TABLE_NEWS);

    public SingleNewsLoader(Context context) {
        super(context, NEWS_URI);
    }

    @Override
    public News loadInBackground() {
        News news = null;
        // Sorting by date descending makes moveToFirst below pick the newest item; rows with equal
        // dates come in the provider's order.
        Cursor cursor = getContext().getContentResolver().query(NEWS_URI, null, null, null,
                ItemsContentProvider.KEY_DATE + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                news = new News(cursor);
            }
            cursor.close();
        }
        // While this is null, ContentLoader forces a fresh load on every start until a news item
        // exists.
        return news;
    }
}

/*
 * Reads all diesel news rows, sorted by timestamp descending, into one DieselNewsList.
 */
package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.DieselNewsList;
import de.daldazo.servicenative.model.loader.ContentLoader;

/**
 * Loads all diesel news, newest first, and reloads when the diesel_news rows change.
 */
public class DieselNewsLoader extends ContentLoader<DieselNewsList> {

    public DieselNewsLoader(Context context) {
        super(context, DieselNewsContentProvider.CONTENT_URI);
    }

    @Override
    public DieselNewsList loadInBackground() {
        Cursor cursor = getContext().getContentResolver().query(DieselNewsContentProvider.CONTENT_URI, null, null, null,
                DieselNewsContentProvider.KEY_TIMESTAMP + " DESC");
        // A null cursor yields an empty list instead of null.
        if (cursor == null) {
            return new DieselNewsList();
        }
        // The finally block closes the cursor even when the DieselNewsList constructor throws.
        try {
            return new DieselNewsList(cursor);
        } finally {
            cursor.close();
        }
    }
}

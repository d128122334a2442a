package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.DieselNews;
import de.daldazo.servicenative.model.loader.ContentLoader;

/**
 * Loads the stored diesel news entry with the given url, or null when there is none. Reloads
 * when the diesel_news rows change.
 */
public class DieselNewsDetailsLoader extends ContentLoader<DieselNews> {

    private final String mUrl;

    public DieselNewsDetailsLoader(Context context, String url) {
        super(context, DieselNewsContentProvider.CONTENT_URI);
        mUrl = url;
    }

    @Override
    public DieselNews loadInBackground() {
        DieselNews dieselNews = null;
        Cursor cursor = getContext().getContentResolver().query(DieselNewsContentProvider.CONTENT_URI, null,
                DieselNewsContentProvider.KEY_URL + " = ?", new String[]{mUrl}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dieselNews = new DieselNews(cursor);
            }
            cursor.close();
        }
        return dieselNews;
    }
}

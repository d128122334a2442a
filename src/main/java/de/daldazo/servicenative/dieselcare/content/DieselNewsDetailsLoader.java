package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.DieselNews;
import de.daldazo.servicenative.model.loader.SerialAsyncTaskLoader;

/**
 * Loads the stored diesel news entry with the given url, or null when there is none. Reloads
 * when the diesel_news rows change.
 */
public class DieselNewsDetailsLoader extends SerialAsyncTaskLoader<DieselNews> {

    private final Loader<DieselNews>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private final String mUrl;

    private DieselNews dieselNews;

    public DieselNewsDetailsLoader(Context context, String url) {
        super(context);
        mUrl = url;
        // Observes descendant URIs too, so the import service's batch triggers a reload.
        getContext().getContentResolver().registerContentObserver(DieselNewsContentProvider.CONTENT_URI, true, observer);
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

    @Override
    public void deliverResult(DieselNews dieselNews) {
        // Results that arrive after a reset are dropped. While the loader is stopped they are
        // cached but not delivered.
        if (!isReset()) {
            this.dieselNews = dieselNews;

            if (isStarted()) {
                super.deliverResult(dieselNews);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (dieselNews != null) {
            deliverResult(dieselNews);
        }

        if (takeContentChanged() || dieselNews == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        try {
            cancelLoad();
        } catch (Throwable e) {
            // Ignore
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        dieselNews = null;

        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}

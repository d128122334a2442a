package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.DieselNewsList;
import de.daldazo.servicenative.model.loader.SerialAsyncTaskLoader;

/**
 * Loads all diesel news, newest first, and reloads when the diesel_news rows change.
 */
public class DieselNewsLoader extends SerialAsyncTaskLoader<DieselNewsList> {

    private final Loader<DieselNewsList>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private DieselNewsList newsList;

    public DieselNewsLoader(Context context) {
        super(context);
        // Observes descendant URIs too, so the import service's batch triggers a reload.
        getContext().getContentResolver().registerContentObserver(DieselNewsContentProvider.CONTENT_URI, true, observer);
    }

    @Override
    public DieselNewsList loadInBackground() {
        Cursor cursor = getContext().getContentResolver().query(DieselNewsContentProvider.CONTENT_URI, null, null, null,
                DieselNewsContentProvider.KEY_TIMESTAMP + " DESC");
        if (cursor == null) {
            return new DieselNewsList();
        }
        try {
            return new DieselNewsList(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void deliverResult(DieselNewsList newsList) {
        // Results that arrive after a reset are dropped. While the loader is stopped they are
        // cached but not delivered.
        if (!isReset()) {
            this.newsList = newsList;

            if (isStarted()) {
                super.deliverResult(newsList);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (newsList != null) {
            deliverResult(newsList);
        }

        if (takeContentChanged() || newsList == null) {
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

        newsList = null;

        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}

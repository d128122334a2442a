package de.daldazo.servicenative.model.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;

/**
 * Base of the loaders that read the app's content providers. It keeps the last result and delivers
 * it again on start, and it loads again when anything at or under one of its URIs changes.
 */
public abstract class ContentLoader<D> extends SerialAsyncTaskLoader<D> {

    private final Loader<D>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private final Uri[] uris;

    private boolean observing;

    private D data;

    protected ContentLoader(Context context, Uri... uris) {
        super(context);
        this.uris = uris;
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            release(data);
            return;
        }
        D old = this.data;
        this.data = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is released only after the new one went out.
        if (old != null && old != data) {
            release(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!observing) {
            ContentResolver resolver = getContext().getContentResolver();
            for (Uri uri : uris) {
                resolver.registerContentObserver(uri, true, observer);
            }
            observing = true;
        }

        if (data != null) {
            deliverResult(data);
        }

        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        release(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (data != null) {
            release(data);
        }
        data = null;

        if (observing) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observing = false;
        }
    }

    /**
     * Frees a result that is no longer delivered. Nothing to do by default.
     */
    protected void release(D data) {
    }
}

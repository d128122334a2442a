package de.daldazo.servicenative.model.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * An AsyncTaskLoader whose loads run one at a time: a load waits until the load of any other
 * SerialAsyncTaskLoader has finished, so the app's databases are never read by two loads at once.
 */
public abstract class SerialAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    private static final Object LOCK = new Object();

    public SerialAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected D onLoadInBackground() {
        synchronized (LOCK) {
            return super.onLoadInBackground();
        }
    }
}

/*
 * Loads every stored car off the main thread, with the active car sorted first, and reloads when
 * the cars provider reports a change. loadInBackground queries CarsContentProvider, wraps each row
 * in a Car and registers a content observer. deliverResult caches the list, and onStartLoading
 * hands back that cache and forces a load when there is none or a change was flagged. onReset
 * stops any load, drops the cache and unregisters the observer.
 */
package de.daldazo.servicenative.mycar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;

import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.model.loader.SerialAsyncTaskLoader;

import java.util.ArrayList;

public class CarsLoader extends SerialAsyncTaskLoader<ArrayList<Car>> {

    /**
     * A Loader ForceLoadContentObserver calls onContentChanged on this loader: while started it
     * forces a reload, and otherwise it flags the change for takeContentChanged in onStartLoading.
     */
    private final Loader<ArrayList<Car>>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    /**
     * The last delivered list; null means nothing has loaded yet or the loader was reset.
     */
    private ArrayList<Car> cars;

    public CarsLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Car> loadInBackground() {
        final ArrayList<Car> cars = new ArrayList<>();
        ContentResolver resolver = getContext().getContentResolver();

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
        // Falls back to -1 when no active car id has been stored.
        long activeCarId = sharedPreferences.getLong("SP_KEY_ACTIVE_CAR_ID", -1);
        // With active id 5 the order is "CASE WHEN _id = 5 THEN 0 ELSE 1 END ASC", which ranks row
        // 5 as 0 and sorts it first. With -1 no row matches, every row ranks 1, and no order is
        // imposed.
        String sortOrder = "CASE WHEN _id = " + activeCarId + " THEN 0 ELSE 1 END ASC";
        Cursor cursor = resolver.query(CarsContentProvider.CONTENT_URI, null, null, null, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                cars.add(new Car(cursor));
            }
            cursor.close();
        }

        // The observer also covers descendant URIs and is unregistered in onReset.
        // Any earlier registration is dropped first so the observer is registered only once.
        resolver.unregisterContentObserver(observer);
        resolver.registerContentObserver(CarsContentProvider.CONTENT_URI, true, observer);

        return cars;
    }

    @Override
    public void deliverResult(ArrayList<Car> cars) {
        // Results that arrive after a reset are discarded. When the loader is stopped the list is
        // still cached, so the next onStartLoading can deliver it without a query.
        if (!isReset()) {
            this.cars = cars;

            if (isStarted()) {
                super.deliverResult(cars);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (cars != null) {
            deliverResult(cars);
        }

        // Reloads when nothing is cached yet or when the observer flagged a change while the
        // loader was stopped.
        if (takeContentChanged() || cars == null) {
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

        cars = null;

        // Pairs with the registration in loadInBackground so the resolver stops notifying this
        // observer once the loader is reset.
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}

package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.text.TextUtils;

import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.model.Auto;
import de.daldazo.servicenative.model.loader.SerialAsyncTaskLoader;

import java.util.ArrayList;

/**
 * Loads the saved cars for the VIN check spinner, never null, and reloads when the cars change.
 * A car without a name shows its model.
 */
public class DieselAutoLoader extends SerialAsyncTaskLoader<ArrayList<Auto>> {

    private final Loader<ArrayList<Auto>>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private ArrayList<Auto> autos;

    public DieselAutoLoader(Context context) {
        super(context);
        // Observes descendant URIs too, so the import service's batch triggers a reload.
        getContext().getContentResolver().registerContentObserver(CarsContentProvider.CONTENT_URI, true, observer);
    }

    @Override
    public ArrayList<Auto> loadInBackground() {
        final ArrayList<Auto> autos = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_NAME));
                String model = cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_MODEL));
                autos.add(new Auto(cursor.getInt(cursor.getColumnIndex(CarsContentProvider.KEY_ID)),
                        TextUtils.isEmpty(name) ? model : name,
                        model,
                        cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_PLATE)),
                        cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_VIN)),
                        cursor.getShort(cursor.getColumnIndex(CarsContentProvider.KEY_VIN_CHECKED)) > 0,
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_IMAGE_URI)))));
            }
            cursor.close();
        }
        return autos;
    }

    @Override
    public void deliverResult(ArrayList<Auto> autos) {
        // Results that arrive after a reset are dropped. While the loader is stopped they are
        // cached but not delivered.
        if (!isReset()) {
            this.autos = autos;

            if (isStarted()) {
                super.deliverResult(autos);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (autos != null) {
            deliverResult(autos);
        }

        if (takeContentChanged() || autos == null) {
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

        autos = null;

        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}

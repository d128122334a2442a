/*
 * Queries every row of the cars provider and turns each row into an Auto, collecting them in a
 * list. When the resolver returns no cursor, the list stays empty.
 */
package de.daldazo.servicenative.dieselcare.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.model.Auto;
import de.daldazo.servicenative.model.loader.ContentLoader;

import java.util.ArrayList;

/**
 * Loads the saved cars for the VIN check spinner, never null, and reloads when the cars change.
 * A car without a name shows its model.
 */
public class DieselAutoLoader extends ContentLoader<ArrayList<Auto>> {

    public DieselAutoLoader(Context context) {
        super(context, CarsContentProvider.CONTENT_URI);
    }

    @Override
    public ArrayList<Auto> loadInBackground() {
        final ArrayList<Auto> autos = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The name falls back to the model when the name is null or empty, so a row with
                // name "" and model "Golf" is listed as "Golf". The model is still passed
                // separately as the third argument.
                String name = cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_NAME));
                String model = cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_MODEL));
                // The VIN-checked column counts as true for any short value above 0. The last
                // argument is true when the image URI column holds a non-empty string.
                autos.add(new Auto(cursor.getInt(cursor.getColumnIndex(CarsContentProvider.KEY_ID)),
                        TextUtils.isEmpty(name) ? model : name,
                        model,
                        cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_PLATE)),
                        cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_VIN)),
                        cursor.getShort(cursor.getColumnIndex(CarsContentProvider.KEY_VIN_CHECKED)) > 0,
                        !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_IMAGE_URI)))));
            }
            // The cursor is closed only after every row has been copied into an Auto, because the
            // Auto values hold no reference to it.
            cursor.close();
        }
        return autos;
    }
}

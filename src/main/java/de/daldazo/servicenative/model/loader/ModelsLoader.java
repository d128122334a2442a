/*
 * Reads every row of the models table, turns each into a Model, sorts the list in memory and loads
 * again when anything under the models URI changes.
 */
package de.daldazo.servicenative.model.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.Model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads all car models, sorted by title. The list is empty while there are none.
 */
public class ModelsLoader extends ContentLoader<ArrayList<Model>> {

    private static final Uri MODELS_URI = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, ItemsContentProvider.TABLE_MODELS);

    public ModelsLoader(Context context) {
        super(context, MODELS_URI);
    }

    @Override
    public ArrayList<Model> loadInBackground() {
        ArrayList<Model> models = new ArrayList<>();
        // No sort order is asked of the provider; Collections.sort below orders the list through
        // Model's own compareTo.
        Cursor cursor = getContext().getContentResolver().query(MODELS_URI, null, null, null, null);
        // A null cursor still gives an empty list. Unlike null, ContentLoader treats an empty list
        // as a result, so a restart delivers it again instead of forcing a new load.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                models.add(new Model(cursor));
            }
            cursor.close();
        }
        Collections.sort(models);
        return models;
    }
}

/*
 * Base of the dealer loaders. A subclass fixes a selection, and each load runs it against the
 * dealer provider and turns the first matching row into a Dealer. Through ContentLoader it loads
 * again whenever the dealer table changes.
 */
package de.daldazo.servicenative.model.loader;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.model.Dealer;

/**
 * Loads the first dealer that matches the selection, or null while there is none.
 */
abstract class DealerRowLoader extends ContentLoader<Dealer> {

    private final String selection;
    private final String[] selectionArgs;

    DealerRowLoader(Context context, String selection, String[] selectionArgs) {
        super(context, DealerProvider.CONTENT_URI);
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Dealer loadInBackground() {
        Dealer dealer = null;
        // No sort order is passed, so when several rows match, the provider decides which one
        // comes first.
        Cursor cursor = getContext().getContentResolver().query(DealerProvider.CONTENT_URI, null,
                selection, selectionArgs, null);
        // A null cursor and an empty one both give null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dealer = new Dealer(cursor);
            }
            cursor.close();
        }
        return dealer;
    }
}

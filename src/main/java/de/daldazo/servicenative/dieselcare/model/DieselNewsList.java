/*
 * List of news entries that can be filled from a cursor and turned into content provider insert
 * operations, one per entry, in list order.
 */
package de.daldazo.servicenative.dieselcare.model;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;

public class DieselNewsList extends ArrayList<DieselNews> {

    public DieselNewsList() {
    }

    public DieselNewsList(Cursor cursor) {
        // Presizes the list to the row count; the loop then reads from the cursor's current
        // position onward, so a cursor that has not been moved yields every row.
        super(cursor.getCount());

        while (cursor.moveToNext()) {
            add(new DieselNews(cursor));
        }
    }

    public Collection<? extends ContentProviderOperation> createContentProviderOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (DieselNews e : this) {
            operations.add(e.createContentProviderOperation());
        }
        return operations;
    }
}

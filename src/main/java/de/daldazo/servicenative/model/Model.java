/*
 * Maps a row of the models table. The cursor constructor splits the comma-separated brand column
 * into an array, and createContentProviderOperation joins it back into an insert. Instances sort
 * case-insensitively by title.
 */
package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import de.daldazo.servicenative.content.ItemsContentProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Represents a car model.
 */
public class Model implements Comparable<Model> {

    public long id;

    public String title;

    public String[] brand;

    public String family;

    public boolean featured;

    public long parent;

    /**
     * Defaults id to -1, with title null and brand empty.
     */
    public Model() {
        // A null brand gives a one-element array holding "", not a zero-length array.
        this(-1, null, null);
    }

    public Model(String title) {
        this(-1, title, null);
    }

    public Model(long id, String title, String brand) {
        this.id = id;
        this.title = title;
        this.brand = new String[] { brand == null ? "" : brand };
    }

    public Model(Cursor cursor) {
        List<String> columnNames = Arrays.asList(cursor.getColumnNames());

        id = cursor.getLong(columnNames.indexOf("_id"));
        title = cursor.getString(columnNames.indexOf("title"));
        // The brand column must be non-null; "" splits to [""], which matches what the
        // constructors store.
        brand = cursor.getString(columnNames.indexOf("brand")).split(",");
        family = cursor.getString(columnNames.indexOf("family"));
        // createContentProviderOperation writes featured as a boolean, and any stored value above
        // zero reads back as true.
        featured = cursor.getShort(columnNames.indexOf("featured")) > 0;
        parent = cursor.getLong(columnNames.indexOf("parent"));
    }

    @Override
    public String toString() {
        return title == null ? "" : title;
    }

    @Override
    public int compareTo(@NonNull Model another) {
        // Both titles must be non-null; for example, "golf" and "Golf" compare as equal.
        return title.compareToIgnoreCase(another.title);
    }

    /**
     * Creates a content provider operation for a insert sql statement.
     *
     * @return the content provider operation
     */
    public ContentProviderOperation createContentProviderOperation() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        // A null brand array is stored as "", which reads back as [""].
        values.put("brand", TextUtils.join(",", brand == null ? new String[] { } : brand));
        values.put("family", family);
        values.put("featured", featured);
        values.put("parent", parent);

        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "models");
        return ContentProviderOperation.newInsert(uri).withValues(values).build();
    }

}

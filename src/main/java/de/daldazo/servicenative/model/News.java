/*
 * Wraps one row of the news table. The cursor constructor reads the row, and
 * createContentProviderOperation builds the matching insert, storing the created date as epoch
 * milliseconds in the date column. toString serializes the object through Gson.
 */
package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import de.daldazo.servicenative.content.ItemsContentProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Represents a news item.
 */
public class News {

    public final long id;

    public final String title;

    public final String text;

    public final Date created;

    public News(Cursor cursor) {
        List<String> columnNames = Arrays.asList(cursor.getColumnNames());

        id = cursor.getLong(columnNames.indexOf("_id"));
        title = cursor.getString(columnNames.indexOf("title"));
        text = cursor.getString(columnNames.indexOf("text"));
        // The date column holds milliseconds, so a stored 0 gives the epoch instant.
        created = new Date(cursor.getLong(columnNames.indexOf("date")));
    }

    /**
     * Creates a content provider operation for a parent sql statement.
     *
     * @return the content provider operation
     */
    public ContentProviderOperation createContentProviderOperation() {
        ContentValues childValues = new ContentValues();
        childValues.put("_id", id);
        childValues.put("title", title);
        childValues.put("text", text);
        // created must be non-null here; getTime writes back the same milliseconds that the cursor
        // constructor read.
        childValues.put("date", created.getTime());

        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "news");
        return ContentProviderOperation.newInsert(uri).withValues(childValues).build();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}

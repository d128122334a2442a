// Small replacement for simpleprovider's AbstractProvider: a ContentProvider over an SQLite
// database whose tables and columns come from the subclass's @Table classes and @Column constants.
// URIs: content://AUTHORITY/TABLE and content://AUTHORITY/TABLE/ID.
package de.triplet.simpleprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProvider extends ContentProvider {

    protected SQLiteDatabase mDatabase;

    private final List<Class<?>> mTables = new ArrayList<>();

    protected abstract String getAuthority();

    protected abstract String getDatabaseFileName();

    protected abstract int getSchemaVersion();

    @Override
    public boolean onCreate() {
        for (Class<?> member : getClass().getClasses()) {
            if (member.isAnnotationPresent(Table.class)) {
                mTables.add(member);
            }
        }
        mDatabase = new SQLiteOpenHelper(getContext(), getDatabaseFileName(), null, getSchemaVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onUpgrade(db, 0, getSchemaVersion());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upgrade(db, oldVersion);
            }
        }.getWritableDatabase();
        return true;
    }

    /** Tables added after oldVersion are created whole; older tables gain the columns added after it. */
    private void upgrade(SQLiteDatabase db, int oldVersion) {
        for (Class<?> tableClass : mTables) {
            Table table = tableClass.getAnnotation(Table.class);
            StringBuilder columns = new StringBuilder();
            for (Field field : tableClass.getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                String definition;
                try {
                    definition = field.get(null) + " " + column.value().name() + (column.primaryKey() ? " PRIMARY KEY" : "");
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (table.since() > oldVersion) {
                    columns.append(columns.length() == 0 ? "" : ", ").append(definition);
                } else if (column.since() > oldVersion) {
                    db.execSQL("ALTER TABLE " + table.value() + " ADD COLUMN " + definition);
                }
            }
            if (table.since() > oldVersion) {
                db.execSQL("CREATE TABLE " + table.value() + " (" + columns + ")");
            }
        }
    }

    /** The table the URI names; throws for a URI that names none. */
    private String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 1 || segments.size() == 2) {
            for (Class<?> tableClass : mTables) {
                if (tableClass.getAnnotation(Table.class).value().equals(segments.get(0))) {
                    return segments.get(0);
                }
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** The selection, narrowed to the row when the URI ends in an id. */
    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return BaseColumns._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        return (uri.getPathSegments().size() == 2 ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
                + getAuthority() + "." + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mDatabase.query(table(uri), projection, selection(uri, selection), selectionArgs(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = mDatabase.insert(table, null, values);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://" + getAuthority() + "/" + table), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.update(table(uri), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabase.delete(table(uri), selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}

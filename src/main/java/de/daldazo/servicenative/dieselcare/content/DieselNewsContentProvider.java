/*
 * Stores diesel news rows in one SQLite table and serves them through the content provider
 * interface. Every URI addresses that same table. After each write, the provider notifies
 * observers of the URI used, which is how callers watching CONTENT_URI learn about changes.
 * Batches run inside one database transaction. The helper builds the table on first open, and a
 * change of VERSION in either direction drops the table and rebuilds it.
 */
package de.daldazo.servicenative.dieselcare.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.daldazo.servicenative.dieselcare.service.DieselNewsImportService;

import java.util.ArrayList;

/**
 * Every URI maps to the single diesel_news table. The URI only decides which observers are
 * notified. Built like FaqContentProvider.
 */
public class DieselNewsContentProvider extends ContentProvider {

    public static final String AUTHORITY = "de.daldazo.service.diesel_news";
    /**
     * Callers query and observe this authority-only URI. No path segments are defined.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String TABLE_DIESEL_NEWS = "diesel_news";

    public static final String KEY_ID = "_id";
    public static final String KEY_DATE = "date";
    /**
     * Stored as an INTEGER so that newest-first ordering on this column sorts by number.
     */
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_URL = "url";
    public static final String KEY_COPY = "copy";
    public static final String KEY_HEADLINE = "headline";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_TEXT = "text";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_DETAILS_HEADLINE = "details_headline";
    public static final String KEY_CAPTION = "caption";

    /**
     * Any change to this value drops and recreates the table and loses all stored rows.
     */
    public static final int VERSION = 1;

    public static final String DATABASE_NAME = "diesel_news.db";

    /**
     * Set once in onCreate and null when the database could not be opened. In that case onCreate
     * reports failure by returning false.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        try {
            // The first getWritableDatabase call creates the file and runs the helper's onCreate,
            // or runs onUpgrade/onDowngrade when the stored version differs from VERSION.
            db = new DieselNewsDatabaseHelper(getContext()).getWritableDatabase();
        } catch (@NonNull SQLiteException e) {
            db = null;
            e.printStackTrace();
        }
        return db != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, and no grouping or having clause is applied.
        return db.query(TABLE_DIESEL_NEWS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // replace removes any row that conflicts on the _id primary key before inserting, so
        // values carrying an existing _id overwrite that row. The method returns the given uri,
        // not a row uri.
        db.replace(TABLE_DIESEL_NEWS, "", values);
        notifyChange(uri);
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final int count = db.delete(TABLE_DIESEL_NEWS, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = db.update(TABLE_DIESEL_NEWS, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /**
     * All operations commit together or not at all.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final ContentProviderResult[] result;
        // super.applyBatch calls this provider's insert, update and delete for each operation, so
        // all of them run in this transaction. If any call throws, setTransactionSuccessful is
        // skipped and endTransaction rolls everything back.
        db.beginTransaction();
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    private void notifyChange(@NonNull Uri uri) {
        final Context context = getContext();
        // getContext() can be null, so the notification is skipped silently in that case.
        final ContentResolver resolver = context == null ? null : context.getContentResolver();
        if (resolver != null) resolver.notifyChange(uri, null);
    }

    private static class DieselNewsDatabaseHelper extends SQLiteOpenHelper {

        private static final String CREATE_TABLE_DIESEL_NEWS =
                "create table " + TABLE_DIESEL_NEWS + " ("
                        + KEY_ID + " INTEGER primary key autoincrement, "
                        + KEY_DATE + " TEXT, "
                        + KEY_TIMESTAMP + " INTEGER, "
                        + KEY_URL + " TEXT, "
                        + KEY_COPY + " TEXT, "
                        + KEY_HEADLINE + " TEXT, "
                        + KEY_IMAGE + " TEXT, "
                        + KEY_TEXT + " TEXT, "
                        + KEY_VIDEO_ID + " TEXT, "
                        + KEY_DETAILS_HEADLINE + " TEXT, "
                        + KEY_CAPTION + " TEXT); "
                ;

        public DieselNewsDatabaseHelper(Context context) {
            // VERSION is passed here. When it differs from the version stored in the file,
            // onUpgrade or onDowngrade runs on the next open.
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_DIESEL_NEWS);

            // Flag the freshly created database so the news get imported
            DieselNewsImportService.sNewDataBase = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The table is rebuilt empty, which also sets the new-database flag again through
            // onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DIESEL_NEWS);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override, SQLiteOpenHelper throws on a downgrade. Here a downgrade is
            // treated the same way as an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DIESEL_NEWS);
            onCreate(db);
        }
    }
}

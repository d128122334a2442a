/*
 * Serves one SQLite table of FAQ entries to other components through a ContentProvider. The
 * provider never reads the request URI's path, so every URI under the authority reaches the same
 * faqs table, and the URI is used only to notify observers after a write. onCreate opens one
 * writable database through the nested helper and keeps it for all later calls. The helper creates
 * the table and raises FaqImportService.sNewDataBase. Any change of VERSION, up or down, drops and
 * recreates the table, which empties it and raises the flag again. applyBatch runs the default
 * per-operation dispatch inside a single transaction.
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

import de.daldazo.servicenative.dieselcare.service.FaqImportService;

import java.util.ArrayList;

public class FaqContentProvider extends ContentProvider {

    public static final String AUTHORITY = "de.daldazo.service.faqs";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String TABLE_FAQS = "faqs";

    public static final String KEY_ID = "_id";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String KEY_ANSWER = "answer";

    /**
     * Schema version for the helper; raising or lowering it discards every stored FAQ row on the
     * next open.
     */
    public static final int VERSION = 3;

    public static final String DATABASE_NAME = "faqs.db";

    /**
     * Opened once in onCreate and shared by every query and write; stays null if opening failed.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        try {
            // The first getWritableDatabase call on a device creates the file, or migrates it when
            // VERSION changed, which runs the helper's callbacks below.
            db = new FaqDatabaseHelper(getContext()).getWritableDatabase();
        } catch (@NonNull SQLiteException e) {
            db = null;
            e.printStackTrace();
        }
        // Returning false reports to the platform that the provider failed to start.
        return db != null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments, projection and sort order go straight to the faqs table, with no
        // grouping or having clause.
        return db.query(TABLE_FAQS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // replace deletes an existing row that clashes on a unique column such as _id and then
        // inserts, so an insert with a known _id overwrites that entry; the new row id is dropped
        // and the caller gets back its own URI.
        db.replace(TABLE_FAQS, "", values);
        notifyChange(uri);
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, and the count of removed rows is returned.
        final int count = db.delete(TABLE_FAQS, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = db.update(TABLE_FAQS, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final ContentProviderResult[] result;
        db.beginTransaction();
        try {
            // The default applyBatch applies each operation, which calls back into insert, update
            // or delete here. If any of them throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the whole batch, although change notifications from the
            // operations that ran have already gone out.
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * getContext can be null before the provider is attached; the notification is then skipped
     * without an error.
     */
    private void notifyChange(@NonNull Uri uri) {
        final Context context = getContext();
        final ContentResolver resolver = context == null ? null : context.getContentResolver();
        if (resolver != null) resolver.notifyChange(uri, null);
    }

    private static class FaqDatabaseHelper extends SQLiteOpenHelper {

        private static final String CREATE_TABLE_FAQS =
                "create table " + TABLE_FAQS + " ("
                        + KEY_ID + " INTEGER primary key autoincrement, "
                        + KEY_QUESTION + " TEXT, "
                        + KEY_CATEGORY + " TEXT, "
                        + KEY_IMAGE + " TEXT, "
                        + KEY_VIDEO_ID + " TEXT, "
                        + KEY_ANSWER + " TEXT); "
                ;

        public FaqDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a database file with no table yet, or when called from onUpgrade or
            // onDowngrade after the drop.
            db.execSQL(CREATE_TABLE_FAQS);

            // Flag the freshly created database so the faqs get imported
            FaqImportService.sNewDataBase = true;

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration: the old rows are discarded and onCreate rebuilds an empty table and
            // sets the same flag as on a first install.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAQS);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Without this override SQLiteOpenHelper throws on a downgrade; here a lower VERSION
            // is treated the same way as an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAQS);
            onCreate(db);
        }
    }
}

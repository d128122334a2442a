/*
 * Serves one SQLite database of four tables through a ContentProvider, and the last path segment
 * of each Uri picks the table to read or change. onCreate opens the database once, and every
 * query, insert, delete and update shares that handle. Each insert, delete and update then
 * notifies observers of the exact Uri it was given. A batch runs inside one transaction, so an
 * operation that throws rolls back the ones before it. A nested helper creates the tables; on any
 * version change, up or down, it drops and recreates them and sets each import service's flag for
 * a fresh import.
 */
package de.daldazo.servicenative.content;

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
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.services.ModelImportService;
import de.daldazo.servicenative.services.NewsImportService;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess, unused")
public class ItemsContentProvider extends ContentProvider {

	/**
	 * Shared writable handle opened in onCreate; it stays null when opening threw a
	 * SQLiteException.
	 */
	private SQLiteDatabase db;

	public static final String AUTHORITY = "de.daldazo.service.items";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final String DATABASE_NAME = "items.db";

	/**
	 * Changing this number in either direction makes the helper drop all four tables on the next
	 * open, which empties the stored data.
	 */
	public static final int VERSION = 4;

	public static final String TABLE_CATEGORIES = "categories";
	public static final String TABLE_ITEMS = "items";
	public static final String TABLE_MODELS = "models";
	public static final String TABLE_NEWS = "news";

	/**
	 * The standard _id column name, used as the INTEGER primary key of every table.
	 */
	public static final String KEY_ID = BaseColumns._ID;
	public static final String KEY_TITLE = "title";
	public static final String KEY_TYPE = "type";
	public static final String KEY_SORT_ORDER = "sort_order";

	/**
	 * Used by both the categories and the items tables.
	 */
	public static final String KEY_CATEGORY_ID = "category_id";

	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_SHORT_DESCRIPTION = "short_description";
	public static final String KEY_LINK = "link";
	public static final String KEY_PDF = "pdf";
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_PNG = "png";

	public static final String KEY_MODEL_TAGS = "model_tags";
	public static final String KEY_BRAND_TAGS = "brand_tags";

	public static final String KEY_TEXT = "text";
	public static final String KEY_DATE = "date";

	public static final String KEY_BRAND = "brand";
	public static final String KEY_FAMILY = "family";
	public static final String KEY_FEATURED = "featured";
	public static final String KEY_PARENT = "parent";

	@Override
	public boolean onCreate() {
		// getWritableDatabase runs the helper's onCreate, onUpgrade or onDowngrade first when the
		// file is new or its version differs.
		try {
			db = new ItemsDatabaseHelper(getContext()).getWritableDatabase();
		} catch (SQLiteException e) {
			db = null;
			e.printStackTrace();
		}
		// Returning false reports to the framework that the provider failed to start.
		return db != null;
	}

	@Nullable
	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
	                    String sortOrder) {
		// The table name comes straight from the Uri, and no grouping or having clause is ever
		// applied.
		return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Nullable
	@Override
	public String getType(@NonNull Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}

	@Nullable
	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		// replace inserts the row, or overwrites an existing row with the same _id. The new row id
		// it returns is discarded, so callers get back the table Uri they passed in.
		db.replace(uri.getLastPathSegment(), "", values);
	    notifyChange(uri);
	    return uri;
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		// Observers are notified even when no row matched and count is 0.
		int count = db.delete(uri.getLastPathSegment(), selection, selectionArgs);
	    notifyChange(uri);
	    return count;
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
	    notifyChange(uri);
	    return count;
	}

	@NonNull
	@Override
	public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// super.applyBatch dispatches each operation to this provider's insert, update or delete,
		// which all share this db, so they join this transaction.
		db.beginTransaction();
		try {
			ContentProviderResult[] result = super.applyBatch(operations);
			// Reached only if no operation threw; without this call, endTransaction rolls every
			// operation back.
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Does nothing when there is no context or resolver, so a write still succeeds without
	 * observers.
	 */
	private void notifyChange(@NonNull Uri uri) {
		Context context = getContext();
		ContentResolver resolver = context == null ? null : context.getContentResolver();
		if (resolver != null) {
			resolver.notifyChange(uri, null);
		}
	}

	/**
	 * Owns the schema. onCreate runs only when the database file has no tables yet for this
	 * version.
	 */
	private static class ItemsDatabaseHelper extends SQLiteOpenHelper {

		public ItemsDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		/**
		 * An INTEGER primary key in SQLite aliases the rowid, so rows inserted without an _id get
		 * one assigned.
		 */
		private final static String CREATE_TABLE_CATEGORIES =
				"create table " +
					TABLE_CATEGORIES + " (" +
						KEY_ID + " INTEGER primary key, " +
						KEY_TITLE + " TEXT, " +
						KEY_TYPE + " TEXT, " +
						KEY_SORT_ORDER + " INTEGER, " +
						KEY_CATEGORY_ID + " INTEGER" +
				"); ";

		private final static String CREATE_TABLE_ITEMS =
				"create table " +
					TABLE_ITEMS + " (" +
						KEY_ID + " INTEGER primary key, " +
						KEY_TITLE + " TEXT, " + KEY_SHORT_DESCRIPTION + " TEXT, " + KEY_DESCRIPTION + " TEXT, " +
						KEY_MODEL_TAGS + " TEXT, " + KEY_BRAND_TAGS + " TEXT, " + KEY_LINK + " TEXT, " +
						KEY_PDF + " TEXT, " + KEY_THUMBNAIL + " TEXT, " + KEY_PNG + " TEXT, " + KEY_TYPE + " TEXT, " +
						KEY_SORT_ORDER + " INTEGER, " + KEY_CATEGORY_ID + " INTEGER" +
				"); ";
		/**
		 * SQLite has no real boolean type; the featured column takes numeric affinity and holds
		 * values such as 0 or 1.
		 */
		private final static String CREATE_TABLE_MODELS =
				"create table " +
						TABLE_MODELS + " (" +
						KEY_ID + " INTEGER primary key, " +
						KEY_TITLE + " TEXT, " + KEY_FAMILY + " TEXT, " + KEY_FEATURED + " BOOLEAN, " +
						KEY_PARENT + " INTEGER, " + KEY_BRAND + " TEXT" +
						"); ";
		/**
		 * The date column is INTEGER, so dates are stored as numbers.
		 */
		private final static String CREATE_TABLE_NEWS =
				"create table " +
						TABLE_NEWS + " (" +
						KEY_ID + " INTEGER primary key, " +
						KEY_TITLE + " TEXT, " + KEY_TEXT + " TEXT, " + KEY_DATE + " INTEGER" +
						"); ";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_CATEGORIES);
			db.execSQL(CREATE_TABLE_ITEMS);
			db.execSQL(CREATE_TABLE_MODELS);
			db.execSQL(CREATE_TABLE_NEWS);
			//force new data import
			ItemImportService.sNewDataBase = true;
			// These are static fields, so the flags last only for the life of the process that
			// created the tables.
			ModelImportService.sNewDataBase = true;
			NewsImportService.sNewDataBase = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//wipe all data and create a new database
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODELS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
			// Recreating through onCreate also sets the import flags again, so the emptied tables
			// are refilled by a new import.
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//wipe all data and create a new database
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MODELS);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
			// SQLiteOpenHelper's default onDowngrade throws, so overriding it lets an older build
			// open a newer database by wiping it.
			onCreate(db);
		}

	}

}

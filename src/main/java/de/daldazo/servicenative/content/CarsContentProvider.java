/*
 * Stores the user's cars in a single SQLite table and exposes it as a content provider. onCreate
 * opens a writable database once and keeps it in db, which query, insert, update and delete then
 * use directly. None of these looks at the uri to choose rows; they work on the whole table
 * through selection. The inner helper creates the full current schema on a fresh install and, on
 * upgrade, adds the columns each later version introduced. Writes notify observers of the uri only
 * when they changed something.
 */
package de.daldazo.servicenative.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class CarsContentProvider extends ContentProvider {
	private static final String TAG = "CarsContentProvider";

	public static final String CARS_TABLE = "cars";
	/**
	 * The uri has an authority but no path. Inserts append the row id to whatever uri the caller
	 * passed.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + "de.daldazo.service.cars");
	public static final String KEY_ID="_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MODEL_ID = "model_id";
	public static final String KEY_MODEL = "model";
	public static final String KEY_PLATE = "plate";
	public static final String KEY_VIN = "vin";
	public static final String KEY_IMAGE_URI = "image_uri";
	public static final String KEY_BIG_URI = "big_uri";
	public static final String KEY_REG_DATE = "reg_date";
	public static final String KEY_INSPECTION_DATE = "inspection_date";
	public static final String KEY_ACCIDENT_PREVENTION_DATE = "accident_prevention_date";
	public static final String KEY_MILEAGE = "mileage";
	public static final String KEY_BRAND = "brand";
	/**
	 * The column name is commercial, matching the version 5 upgrade step.
	 */
	public static final String KEY_TYPE_OF_USE = "commercial";
	public static final String KEY_INSURANCE = "insurance";
	public static final String KEY_INSURANCE_POLICY_NUMBER = "insurancePolicyNumber";
	public static final String KEY_NAME = "name";
    public static final String KEY_VIN_CHECKED = "vin_checked";
    public static final String KEY_MODEL_CODE = "model_code";

	public static final String DATABASE_NAME = "cars.db";
	/**
	 * Matches the last upgrade step in onUpgrade. Raising it needs a new step there and the new
	 * column in DB_CREATE, because a fresh install runs only onCreate.
	 */
	private static final int DATABASE_VERSION = 13;

	/**
	 * Opened once in onCreate and shared by all calls; it stays null when opening failed.
	 */
	private SQLiteDatabase db;

	private class CarsDatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Holds every column of the newest version, so a freshly created database never goes
		 * through onUpgrade.
		 */
		private static final String DB_CREATE =
				"create table " + CARS_TABLE + " (" +
					KEY_ID +  " INTEGER primary key, " +
					KEY_TITLE + " TEXT, " +
					KEY_MODEL + " TEXT, " +
				    KEY_MODEL_ID + " INTEGER, " +
					KEY_PLATE + " TEXT, " +
					KEY_VIN + " TEXT, " +
					KEY_IMAGE_URI + " TEXT, " +
					KEY_REG_DATE + " DATE, " +
					KEY_INSPECTION_DATE + " DATE, " +
					KEY_MILEAGE + " INT, " +
				    KEY_BRAND + " TEXT, "+
                    KEY_TYPE_OF_USE + " TEXT, "+
					KEY_INSURANCE + " TEXT, "+
					KEY_BIG_URI + " TEXT, "+
					KEY_INSURANCE_POLICY_NUMBER + " TEXT, "+
					KEY_NAME + " TEXT, " +
                    KEY_VIN_CHECKED + " BOOLEAN, "+
					KEY_ACCIDENT_PREVENTION_DATE + " TEXT, " +
					KEY_MODEL_CODE + " TEXT " +
				"); ";

		public CarsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 6 is treated as 1, so a database at 6 reruns every step from 2 on. Each ALTER
			// runs on its own, so one for a column that already exists does not stop the later ones.
			if (oldVersion == 6) oldVersion = 1;
			if (newVersion == 6) newVersion = 1;
			// A step runs when the stored version is below the version that introduced it and the
			// target reaches that version. For example, going from 10 to 13 adds only name,
			// vin_checked and model_code.
			if (oldVersion < 2 && newVersion >= 2) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN model_id INTEGER DEFAULT 0");
			}
			if (oldVersion < 3 && newVersion >= 3) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN inspection_date DATE");
				addColumn(db, "ALTER TABLE cars ADD COLUMN mileage INTEGER DEFAULT 0");
			}
			if (oldVersion < 4 && newVersion >= 4) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN brand TEXT DEFAULT \"V\"");
			}
			if (oldVersion < 5 && newVersion >= 5) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN commercial TEXT DEFAULT \"\"");
			}
			// No step exists for versions 6 and 8, so a database at 8 starts with big_uri.
			if (oldVersion < 7 && newVersion >= 7) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN insurance TEXT DEFAULT \"\"");
				addColumn(db, "ALTER TABLE cars ADD COLUMN insurancePolicyNumber TEXT DEFAULT \"\"");
			}
			if (oldVersion < 9 && newVersion >= 9) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN big_uri TEXT DEFAULT \"\"");
			}
			if (oldVersion < 10 && newVersion >= 10) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN accident_prevention_date TEXT DEFAULT \"\"");
			}
			if (oldVersion < 11 && newVersion >= 11) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN name TEXT DEFAULT \"\"");
			}
			if (oldVersion < 12 && newVersion >= 12) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN vin_checked BOOLEAN DEFAULT FALSE");
			}
			if (oldVersion < 13 && newVersion >= 13) {
				addColumn(db, "ALTER TABLE cars ADD COLUMN model_code TEXT DEFAULT \"\"");
			}
		}

		/** Runs one upgrade step. A failing step, such as a column that already exists, is only logged. */
		private void addColumn(SQLiteDatabase db, String sql) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Maps 6 to 1 as onUpgrade does. Only a downgrade from 6 to 2, 3, 4 or 5 becomes an
			// upgrade that replays steps 2 up to the target; every other downgrade leaves the
			// table as it is.
			if (oldVersion == 6) oldVersion = 1;
			if (newVersion == 6) newVersion = 1;
			if (oldVersion < newVersion)
				onUpgrade(db, oldVersion, newVersion);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Observers of the uri are told only when at least one row was removed.
		int count = db.delete(CARS_TABLE, selection, selectionArgs);
		if(count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// replace overwrites a row whose _id already exists instead of failing, and returns -1 on
		// error.
		long rowID = db.replace(CARS_TABLE, "nullhack", values);
		// Built before the check, so a failed write still returns a uri ending in -1, just without
		// a notification.
		Uri rowUri = Uri.withAppendedPath(uri, String.valueOf(rowID));
		if (rowID >= 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		CarsDatabaseHelper dbHelper = new CarsDatabaseHelper(context, DATABASE_NAME,
                null, DATABASE_VERSION);
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			db = null;
			Log.w(TAG, "Database Opening exception", e);
		}
		// Returning false tells the system the provider could not start.
		return (db == null)?false:true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is ignored; rows are chosen only by selection, and a null projection returns
		// every column.
		return db.query(CARS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db.update(CARS_TABLE, values, selection, selectionArgs);
		if(count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

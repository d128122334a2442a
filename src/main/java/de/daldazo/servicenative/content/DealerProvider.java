/*
 * Keeps a local table of dealers with address, contact data, coordinates, opening hours and a
 * favourite flag, served as a content provider. Each operation fetches its database from the
 * helper on demand, and writes notify observers only when a row changed. Coordinates are stored
 * together with their sines and cosines, so buildDistanceQuery can add a distance column using
 * only arithmetic in SQL. convertPartialDistanceToKm then turns that column into kilometres when
 * it is read. applyBatch runs a whole batch of operations in one transaction.
 */
package de.daldazo.servicenative.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

public class DealerProvider extends ContentProvider {
    private static final String TAG = "DealerProvider";

    public static final String AUTHORITY = "de.daldazo.service.partners";
    /**
     * Operations ignore the uri when choosing rows; it only decides which uri observers are
     * notified on.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/partners");

    public static final String KEY_ID = "_id";
    public static final String KEY_PARTNER_ID = "partner_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_STREET = "street";
    public static final String KEY_POSTCODE = "postcode";
    public static final String KEY_CITY = "city";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_FAX = "fax";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_LATITUDE = "latitude";
    /**
     * Stored alongside KEY_LAT_COS, KEY_LNG_SIN and KEY_LNG_COS so buildDistanceQuery needs only
     * multiplication and addition. Writers must fill all four from the row's own coordinates in
     * radians, matching deg2rad.
     */
    public static final String KEY_LAT_SIN = "lat_sin";
    public static final String KEY_LAT_COS = "lat_cos";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LNG_SIN = "lng_sin";
    public static final String KEY_LNG_COS = "lng_cos";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_OPENING_HOURS = "opening_hours";
    public static final String KEY_CATALOG_URL = "catalog_url";
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_LAST_UPDATE_TIME = "lastupdatetime";
    public static final String KEY_IS_FAVORITE = "is_favorite";

    /**
     * Not a table column but the alias of the buildDistanceQuery expression, so sorting by it
     * works only when that expression is in the projection.
     */
    public static final String KEY_DISTANCE = "distance";

    public static final String TABLE = "partners";

    private PlacesDatabaseHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new PlacesDatabaseHelper(getContext());
        // Opening here creates or upgrades the database when the provider starts rather than on
        // the first query.
        mDbHelper.getReadableDatabase();
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDbHelper.getReadableDatabase().query(
                TABLE,
                projection,
                selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues initialValues) {
        long rowID = mDbHelper.getWritableDatabase().insert(TABLE, null, initialValues);
        Context context = getContext();
        // Notifies the uri with the new row id appended, whereas delete and update notify the uri
        // they were given. A failed insert returns a uri ending in -1 without notifying.
        Uri resultUri = Uri.withAppendedPath(uri, String.valueOf(rowID));
        if (rowID != -1 && context != null) {
            context.getContentResolver().notifyChange(resultUri, null);
        }
        return resultUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = mDbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        Context context = getContext();
        if (count > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        Context context = getContext();
        if (count > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    private static class PlacesDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "partners.db";
        /**
         * Raising this makes onUpgrade drop the table, losing every stored dealer, favourites
         * included.
         */
        private static final int DATABASE_VERSION = 12;

        public PlacesDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(getCreateStatement());
        }

        public static String getCreateStatement() {
            StringBuilder builder = new StringBuilder();
            builder.append("create table ").append(TABLE).append(" (");
            builder.append(KEY_ID).append(" INTEGER primary key, ");
            builder.append(KEY_PARTNER_ID).append(" TEXT, ");
            builder.append(KEY_NAME).append(" TEXT, ");
            builder.append(KEY_STREET).append(" TEXT, ");
            builder.append(KEY_POSTCODE).append(" TEXT, ");
            builder.append(KEY_CITY).append(" TEXT, ");
            builder.append(KEY_COUNTRY).append(" TEXT, ");
            builder.append(KEY_PHONE).append(" TEXT, ");
            builder.append(KEY_FAX).append(" TEXT, ");
            builder.append(KEY_EMAIL).append(" TEXT, ");
            builder.append(KEY_LATITUDE).append(" FLOAT, ");
            builder.append(KEY_LAT_SIN).append(" FLOAT, ");
            builder.append(KEY_LAT_COS).append(" FLOAT, ");
            builder.append(KEY_LONGITUDE).append(" FLOAT, ");
            builder.append(KEY_LNG_SIN).append(" FLOAT, ");
            builder.append(KEY_LNG_COS).append(" FLOAT, ");
            builder.append(KEY_FLAGS).append(" TEXT, ");
            builder.append(KEY_OPENING_HOURS).append(" TEXT, ");
            builder.append(KEY_CATALOG_URL).append(" TEXT, ");
            builder.append(KEY_WEB_URL).append(" TEXT, ");
            builder.append(KEY_LAST_UPDATE_TIME).append(" LONG, ");
            // New rows are not favourites unless is_favorite is given.
            builder.append(KEY_IS_FAVORITE).append(" BOOLEAN DEFAULT 0)");
            return builder.toString();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.v(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Old rows are not migrated; the table comes back empty with the current schema.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /**
     * Returns a projection term aliased distance. Its value is the cosine of the angle between the
     * given point and each row, using the spherical law of cosines with cos(lng1−lng2) expanded
     * into cosine and sine products. Larger values are closer, so descending order puts the
     * nearest first. A NaN coordinate gives the constant -10 for every row.
     */
    public static String buildDistanceQuery(double lat, double lng) {
        String distance = "-10 " + KEY_DISTANCE;
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            double latCos = Math.cos(deg2rad(lat));
            double latSin = Math.sin(deg2rad(lat));
            double lngCos = Math.cos(deg2rad(lng));
            double lngSin = Math.sin(deg2rad(lng));

            // For example, a row at the given point itself scores
            // latCos²·(lngCos²+lngSin²)+latSin² = 1, and points further away score less, down to
            // -1 on the opposite side.
            distance = "(" + latCos + " * " + KEY_LAT_COS + " * (" + KEY_LNG_COS + " * " + lngCos + " + " + KEY_LNG_SIN + " * " + lngSin + ") + " + latSin + " * " + KEY_LAT_SIN + ") " + KEY_DISTANCE;
        }
        return distance;
    }

    public static double deg2rad(double deg) {
        return Math.PI * deg / 180.0;
    }

    /**
     * Turns that cosine back into km: acos gives the angle in radians, which is scaled by 6371 and
     * rounded up. For example, 0.5 gives π/3 ≈ 1.0472, times 6371 ≈ 6671.7, so 6672; and 1 gives
     * 0. Values below -1, such as the -10 placeholder, give -1. A value just above 1 from rounding
     * makes acos NaN, which the int cast turns into 0.
     */
    public static int convertPartialDistanceToKm(double distanceCosine) {
        if (distanceCosine < -1) return -1;
        return (int) Math.ceil(Math.acos(distanceCosine) * 6371);
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The helper hands back one shared database, so the inserts, updates and deletes run by
        // super.applyBatch join this transaction. If any of them throws, endTransaction runs
        // without setTransactionSuccessful and rolls them all back.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}

/*
 * Declares the logbook SQLite schema for a simpleprovider AbstractProvider. The annotated nested
 * classes describe the tracks and refuels tables, and the overridden getters supply the authority,
 * the database file name and the schema version. Callers pass the public URIs built from AUTHORITY
 * to the content resolver. Queries go to the base provider, except a tracks query with no
 * projection, which is rewritten into raw SQL that adds a per-track refuel count.
 */
package de.daldazo.servicenative.logbook.content;

import android.database.Cursor;
import android.net.Uri;

import de.triplet.simpleprovider.AbstractProvider;
import de.triplet.simpleprovider.Column;
import de.triplet.simpleprovider.Column.FieldType;
import de.triplet.simpleprovider.Table;

public class LogbookProvider extends AbstractProvider {

	public static final String AUTHORITY = "de.daldazo.servicenative.logbook.content.LogbookProvider";
	public static final String TABLE_REFUELS = "refuels";
	public static final String TABLE_TRACKS = "tracks";
	public static final String DATABASE_NAME = "LOGBOOK_DB";

	/**
	 * The table URIs are this base plus the table name. query compares against TRACKS_URI with
	 * equals, so a URI with extra path segments or an id does not match it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final Uri REFUELS_URI = Uri.withAppendedPath(CONTENT_URI,
			TABLE_REFUELS);
	public static final Uri TRACKS_URI = Uri.withAppendedPath(CONTENT_URI,
			TABLE_TRACKS);

	/**
	 * The highest since value used by the annotations below is 3, which matches this version.
	 */
	private static final int CURRENT_VERSION = 3;

	@Override
	protected String getAuthority() {
		return AUTHORITY;
	}

	@Override
	protected String getDatabaseFileName() {
		return DATABASE_NAME;
	}

	@Override
	protected int getSchemaVersion() {
		return CURRENT_VERSION;
	}

	@Table(value = TABLE_TRACKS)
	public class Track {

		@Column(value = FieldType.INTEGER, primaryKey = true)
		public static final String KEY_ID = "_id";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_JULIAN_DAY = "julian_day";

		@Column(value = FieldType.INTEGER, since = 2)
		public static final String KEY_START_TIME = "start_time";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_START_LAT = "start_lat";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_START_LNG = "start_lng";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_START_KM = "start_km";

		@Column(value = FieldType.TEXT)
		public static final String KEY_START_NAME = "start_name";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_GOAL_LAT = "goal_lat";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_GOAL_LNG = "goal_lng";

		@Column(value = FieldType.INTEGER, since = 3)
		public static final String KEY_GOAL_TIME = "goal_time";

		@Column(value = FieldType.TEXT)
		public static final String KEY_GOAL_NAME = "goal_name";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_DRIVEN_KM = "driven_km";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_PRIVATE_USAGE = "private_usage";

		@Column(value = FieldType.TEXT)
		public static final String KEY_PURPOSE = "purpose";

		public static final String KEY_NUM_REFUELS = "num_refuels";
	}

	@Table(value = TABLE_REFUELS, since = 2)
	public class Refuel {

		@Column(value = FieldType.INTEGER, primaryKey = true)
		public static final String KEY_ID = "_id";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_MILEAGE = "mileage";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_DATE = "date";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_LITER = "liter";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_PRICE_LITER = "price_liter";

		@Column(value = FieldType.INTEGER)
		public static final String KEY_TOTAL_PRICE = "total_price";

		@Column(value = FieldType.TEXT)
		public static final String KEY_IMAGE_PATH = "image_path";

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result;

		// Only a null projection takes the custom path. An explicit projection, even for tracks,
		// falls through to the base query and returns no num_refuels column.
		if ((projection == null) && uri.equals(TRACKS_URI)) {
			// Inside this subquery, start_km and driven_km are not refuels columns, so they refer
			// to the outer track row and the count is taken per track. Example: start_km 1000 and
			// driven_km 50 count refuels with mileage 1001 through 1050, while a refuel at exactly
			// 1000 belongs to the previous track.
			final String numRefuelsSQL = String.format(
					"SELECT count(*) FROM %s WHERE %s > %s AND %s <= %s + %s",
					TABLE_REFUELS, Refuel.KEY_MILEAGE, Track.KEY_START_KM,
					Refuel.KEY_MILEAGE, Track.KEY_START_KM, Track.KEY_DRIVEN_KM);
			// selection and sortOrder are spliced into the SQL text as given, and rawQuery binds
			// the ? placeholders in selection from selectionArgs.
			final String rawQuery = String.format(
					"SELECT *, (%s) as %s FROM %s%s ORDER BY %s;", numRefuelsSQL,
					Track.KEY_NUM_REFUELS, TABLE_TRACKS,
					selection == null ? "" : " WHERE " + selection, sortOrder);
			result = mDatabase.rawQuery(rawQuery, selectionArgs);
		} else {
			result = super.query(uri, projection, selection, selectionArgs,
					sortOrder);
		}

		return result;
	}
}

/*
 * Maps one row of the tracks table to a Java object and back. The cursor constructor reads the
 * current row and decodes coordinates stored as integers, and toContentValues builds the column
 * values for that row.
 */
package de.daldazo.servicenative.logbook.model;

import android.content.ContentValues;
import android.database.Cursor;

import de.daldazo.servicenative.logbook.content.LogbookProvider.Track;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

public class Trip {

	public  long id;
	public Double start_lat;
	public Double start_lng;
	public int start_km;
	public long start_time;
	public String start_name;
	public Double goal_lat;
	public Double goal_lng;
	public String goal_name;
	public long goal_time;
	public int julian_day;
	public boolean private_usage;
	public String purpose;
	public int driven_km;

	/**
	 * An id of -1 marks a trip that was not read from a cursor; only the cursor constructor sets a
	 * real _id.
	 */
	public Trip() {
		id = -1;
	}

	/**
	 * The cursor must already be positioned on a row that has every tracks column.
	 */
	public Trip(final Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(Track.KEY_ID));
		// Coordinates are stored as integer millionths of a degree, so 52520000 reads back as
		// 52.52. A stored 0 reads back as 0.0, never null.
		start_lat = cursor.getInt(cursor.getColumnIndex(Track.KEY_START_LAT)) / 1E6;
		start_lng = cursor.getInt(cursor.getColumnIndex(Track.KEY_START_LNG)) / 1E6;
		start_name = cursor.getString(cursor.getColumnIndex(Track.KEY_START_NAME));
		start_km = cursor.getInt(cursor.getColumnIndex(Track.KEY_START_KM));
		start_time = cursor.getLong(cursor.getColumnIndex(Track.KEY_START_TIME));
		goal_lat = cursor.getInt(cursor.getColumnIndex(Track.KEY_GOAL_LAT)) / 1E6;
		goal_lng = cursor.getInt(cursor.getColumnIndex(Track.KEY_GOAL_LNG)) / 1E6;
		goal_name = cursor.getString(cursor.getColumnIndex(Track.KEY_GOAL_NAME));
		goal_time = cursor.getLong(cursor.getColumnIndex(Track.KEY_GOAL_TIME));
		julian_day = cursor.getInt(cursor.getColumnIndex(Track.KEY_JULIAN_DAY));
		// Any stored value above zero counts as private, which matches the > 0 test in the
		// exporter.
		private_usage = cursor.getShort(cursor.getColumnIndex(Track.KEY_PRIVATE_USAGE)) > 0;
		purpose = cursor.getString(cursor.getColumnIndex(Track.KEY_PURPOSE));
		driven_km = cursor.getInt(cursor.getColumnIndex(Track.KEY_DRIVEN_KM));
	}

	public ContentValues toContentValues() {
		// id is left out, so the values carry no _id column.
		final ContentValues values = new ContentValues();
		values.put(Track.KEY_JULIAN_DAY, julian_day);
		values.put(Track.KEY_START_TIME, start_time);
		// Coordinates go into INTEGER columns through writeE6FromDouble. A trip without a location
		// fix stores 0.
		values.put(Track.KEY_START_LAT,
				LogbookUtils.writeE6FromDouble(start_lat == null ? 0 : start_lat));
		values.put(Track.KEY_START_LNG,
				LogbookUtils.writeE6FromDouble(start_lng == null ? 0 : start_lng));
		values.put(Track.KEY_START_NAME, start_name);
		values.put(Track.KEY_START_KM, start_km);
		values.put(Track.KEY_GOAL_LAT, LogbookUtils.writeE6FromDouble(goal_lat == null ? 0 : goal_lat));
		values.put(Track.KEY_GOAL_LNG, LogbookUtils.writeE6FromDouble(goal_lng == null ? 0 : goal_lng));
		values.put(Track.KEY_GOAL_TIME, goal_time);
		values.put(Track.KEY_DRIVEN_KM, driven_km);
		values.put(Track.KEY_PRIVATE_USAGE, private_usage);
		values.put(Track.KEY_PURPOSE, purpose);
		return values;
	}
}

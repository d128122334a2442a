/*
 * Turns one month of tracks into export output. The constructor queries the month's tracks, walks
 * them in odometer order and calls the subclass hooks init, exportHeader, exportTrip and
 * exportMissing, so the export work is done during construction. Afterwards isEmpty reports
 * whether any track was found, and saveToFile and shareResult hand the file name, this object as a
 * StreamWritable, and the MIME type to Utils.
 */
package de.daldazo.servicenative.logbook.export;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.content.LogbookProvider.Track;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.utils.StreamWritable;
import de.daldazo.servicenative.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public abstract class AbstractExporter implements StreamWritable {

	protected final Context mContext;
	private boolean mEmpty;
	private final String mMimeType;

	protected final String mFileName;

	protected AbstractExporter(final Context ctx, final String fileName,
			final String mimetype, final Calendar localcal) {
		// Init
		mContext = ctx;
		// fileName must hold one format slot, which is filled with month-year; for example, March
		// 2024 gives 03-2024. Calendar.MONTH is zero-based, hence the + 1.
		mFileName = String.format(fileName, String.format(Locale.getDefault(),
				"%02d", localcal.get(Calendar.MONTH) + 1)
				+ "-" + localcal.get(Calendar.YEAR));
		mMimeType = mimetype;
		// init runs inside this constructor, before any subclass field initializer or constructor
		// body, so output state must be set up in init.
		init();

		localcal.set(Calendar.DAY_OF_MONTH, 1);
		localcal.set(Calendar.HOUR_OF_DAY, 12);
		final int from_jdays = LogbookUtils.getJulianDay(localcal
				.getTimeInMillis());
		// roll changes only the named field. From the 1st, one month forward and one day of the
		// year back gives the month's last day: 1 March becomes 1 April, then 31 March. For
		// December, 1 January of the same year rolls back to 31 December.
		localcal.roll(Calendar.MONTH, 1);
		localcal.roll(Calendar.DAY_OF_YEAR, -1);
		final int to_jdays = LogbookUtils.getJulianDay(localcal
				.getTimeInMillis());

		// query
		final Cursor c = mContext.getContentResolver().query(
				LogbookProvider.TRACKS_URI,
				null,
				Track.KEY_JULIAN_DAY + " >= ? AND " + Track.KEY_JULIAN_DAY
						+ " <= ?",
				new String[] { String.valueOf(from_jdays),
						String.valueOf(to_jdays) },
				Track.KEY_START_KM + " ASC");
		// The null projection makes the provider add num_refuels to each row. A null cursor or a
		// month with no rows only sets mEmpty.
		if ((c != null) && c.moveToFirst()) {
			final int jdayIndex = c.getColumnIndex(Track.KEY_JULIAN_DAY);
			final int startKmIndex = c.getColumnIndex(Track.KEY_START_KM);
			final int goalNameIndex = c.getColumnIndex(Track.KEY_GOAL_NAME);
			final int drivenKmIndex = c.getColumnIndex(Track.KEY_DRIVEN_KM);
			final int privateUsageIndex = c
					.getColumnIndex(Track.KEY_PRIVATE_USAGE);
			final int purposeIndex = c.getColumnIndex(Track.KEY_PURPOSE);

			// km holds the odometer reading at the end of the previous trip. Seeding it with the
			// first start_km means the first row never reports a gap.
			int old_jday = -1;
			int km = c.getInt(startKmIndex);
			while (!c.isAfterLast()) {
				final int new_start_km = c.getInt(startKmIndex);
				// A start that differs from the previous end is reported as missing distance; for
				// example, an end of 1020 and a next start of 1025 give distance 5. Overlapping
				// trips give a negative distance.
				if (new_start_km != km) {
					exportMissing(c, old_jday, km, new_start_km, new_start_km
							- km);
				}
				km = c.getInt(startKmIndex);
				final int new_jday = c.getInt(jdayIndex);
				// Rows are ordered by start_km rather than by day, so a header fires whenever the
				// day differs from the previous row.
				if (new_jday != old_jday) {
					exportHeader(c, new_jday);
				}
				final String goal_name = c.getString(goalNameIndex);
				final int driven_km = c.getInt(drivenKmIndex);
				final String privateUsage = c.getInt(privateUsageIndex) > 0 ? mContext
						.getString(R.string.logbook_common_usage_private)
						: mContext
								.getString(R.string.logbook_common_usage_business);
				final String purpose = c.getString(purposeIndex);
				km += driven_km;
				exportTrip(c, new_jday, new_start_km, km, driven_km,
						goal_name, privateUsage, purpose, "");
				old_jday = new_jday;
				c.moveToNext();
			}
		} else {
			mEmpty = true;
		}
		if (c != null) {
			c.close();
		}
	}

	protected void exportHeader(final Cursor track, final int newjday) {
	}

	protected abstract void exportTrip(final Cursor track, final int julianDay,
			final int startKm, final int goalKm, final int drivenKm,
			final String goalDest, final String privateUsage,
			final String purpose, final String notice);

	protected abstract void exportMissing(final Cursor track,
			final int old_jday, final int old_end_km, final int new_start_km,
			final int distance);

	protected abstract void init();

	protected String getString(final int resId) {
		return mContext.getString(resId);
	}

	public boolean isEmpty() {
		return mEmpty;
	}

	public boolean saveToFile() {
		return Utils.saveToFile(mContext, mFileName, this);
	}

	public boolean shareResult() {
		return Utils.shareResult(mContext, mFileName, mMimeType);
	}

}

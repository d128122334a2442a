/*
 * Does for refuels what AbstractExporter does for tracks. After init, the constructor queries the
 * month's refuels by timestamp, orders them by mileage and passes each to exportHeader and
 * exportRefuel. isEmpty, saveToFile and shareResult work the same way.
 */
package de.daldazo.servicenative.logbook.export;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.content.LogbookProvider.Refuel;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.utils.StreamWritable;
import de.daldazo.servicenative.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

public abstract class AbstractRefuelExporter implements StreamWritable {

	private final String mMimeType;
	private boolean mEmpty;
	protected final Context mContext;

	protected final String mFileName;

	protected AbstractRefuelExporter(final Context context,
			final String fileName, final String mimetype,
			final Calendar localcal) {
		// Init
		mContext = context;
		// This is the same month-year pattern as for tracks; for example, March 2024 gives
		// 03-2024.
		mFileName = String.format(fileName, String.format(Locale.getDefault(),
				"%02d", localcal.get(Calendar.MONTH) + 1)
				+ "-" + localcal.get(Calendar.YEAR));
		mMimeType = mimetype;
		// init runs before the query and before any subclass field initializer, so subclasses must
		// prepare their output there.
		init();

		localcal.set(Calendar.DAY_OF_MONTH, 1);
		// Refuel dates are stored at local midnight and compared as millisecond timestamps, not
		// as Julian days like tracks, so the range runs from midnight of the 1st to midnight of
		// the last day.
		localcal.set(Calendar.HOUR_OF_DAY, 0);
		localcal.set(Calendar.MINUTE, 0);
		localcal.set(Calendar.SECOND, 0);
		localcal.set(Calendar.MILLISECOND, 0);
		final long fromDate = localcal.getTimeInMillis();
		// Rolling the month forward and the day of the year back turns 1 March into 31 March. For
		// December, 1 January of the same year rolls back to 31 December. toDate is midnight at
		// the start of that last day.
		localcal.roll(Calendar.MONTH, 1);
		localcal.roll(Calendar.DAY_OF_YEAR, -1);
		final long toDate = localcal.getTimeInMillis();
		// query
		final Cursor c = mContext.getContentResolver().query(
				LogbookProvider.REFUELS_URI,
				null,
				Refuel.KEY_DATE + " >= ? AND " + Refuel.KEY_DATE + " <= ?",
				new String[] { String.valueOf(fromDate),
						String.valueOf(toDate) }, Refuel.KEY_MILEAGE + " ASC");
		// A month without refuels only sets mEmpty, and no hook besides init is called.
		if (c.moveToFirst()) {
			final int mileageIndex = c.getColumnIndex(Refuel.KEY_MILEAGE);
			final int dateIndex = c.getColumnIndex(Refuel.KEY_DATE);
			final int literIndex = c.getColumnIndex(Refuel.KEY_LITER);
			final int priceLiterIndex = c.getColumnIndex(Refuel.KEY_PRICE_LITER);
			final int totalPriceIndex = c.getColumnIndex(Refuel.KEY_TOTAL_PRICE);

			int old_jday = -1;
			while (!c.isAfterLast()) {
				final long date = c.getLong(dateIndex);
				// Refuels have no day column, so the grouping key is the Julian day computed from
				// each timestamp. Because rows are ordered by mileage, a day gets a new header
				// whenever it differs from the previous row's day.
				final int newJday = LogbookUtils.getJulianDay(date);
				if (newJday != old_jday) {
					exportHeader(c, newJday);
				}
				final int km = c.getInt(mileageIndex);
				final double liter = c.getDouble(literIndex);
				final double pricePerLiter = c.getDouble(priceLiterIndex);
				final double totalPrice = c.getDouble(totalPriceIndex);
				// Subclasses receive the date as the raw millisecond timestamp rather than the
				// Julian day, and the notice is always empty.
				exportRefuel(c, date, km, liter, pricePerLiter, totalPrice, "");
				old_jday = newJday;
				c.moveToNext();
			}
		} else {
			mEmpty = true;
		}
		c.close();
	}

	protected String getString(final int res) {
		return mContext.getString(res);
	}

	public boolean isEmpty() {
		return mEmpty;
	}

	protected void exportHeader(final Cursor refuel, final int newJday) {
	}

	protected abstract void exportRefuel(final Cursor refuel, final long date,
			final int km, final double liter, final double pricePerLiter,
			final double totalPrice, final String notice);

	public boolean saveToFile() {
		return Utils.saveToFile(mContext, mFileName, this);
	}

	public boolean shareResult() {
		return Utils.shareResult(mContext, mFileName, mMimeType);
	}

	protected abstract void init();
}

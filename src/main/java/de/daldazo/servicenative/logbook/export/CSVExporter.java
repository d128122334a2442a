package de.daldazo.servicenative.logbook.export;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Writes one month of trips as CSV: a column line, one line per trip and one line per mileage gap.
 */
public class CSVExporter extends AbstractExporter {

	static final char SEPARATOR = ';';

	/**
	 * Created in init(), which the super constructor calls before any row arrives. An initializer
	 * here would run after super() and drop the rows.
	 */
	private StringBuilder mBuffer;

	public CSVExporter(final Context ctx, final Calendar localcal) {
		super(ctx, "logbook_%s.csv", "text/csv", localcal);
	}

	@Override
	protected void init() {
		mBuffer = new StringBuilder();
		appendLine(mBuffer, (Object[]) mContext.getResources().getStringArray(
				R.array.logbook_export_trip_columns));
	}

	@Override
	protected void exportTrip(final Cursor track, final int julianDay,
			final int startKm, final int goalKm, final int drivenKm,
			final String goalDest, final String privateUsage,
			final String purpose, final String notice) {
		appendLine(mBuffer, LogbookUtils.formatDateShort(julianDay), startKm,
				goalKm, drivenKm, goalDest, privateUsage, purpose, notice);
	}

	@Override
	protected void exportMissing(final Cursor track, final int old_jday,
			final int old_end_km, final int new_start_km, final int distance) {
		appendLine(mBuffer, old_jday < 0 ? "" : LogbookUtils.formatDateShort(old_jday),
				old_end_km, new_start_km, distance, "", "", "",
				mContext.getResources().getQuantityString(
						R.plurals.logbook_km_missing, distance, distance));
	}

	@Override
	public void writeToStream(final OutputStream out) throws IOException {
		out.write(mBuffer.toString().getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * Appends the values as one line. A value holding the separator, a quote or a line break is
	 * quoted, with its quotes doubled; null is written as an empty field.
	 */
	static void appendLine(final StringBuilder sb, final Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			final String value = values[i] == null ? "" : values[i].toString();
			if (value.indexOf(SEPARATOR) >= 0 || value.indexOf('"') >= 0
					|| value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
				sb.append('"').append(value.replace("\"", "\"\"")).append('"');
			} else {
				sb.append(value);
			}
		}
		sb.append("\r\n");
	}
}

package de.daldazo.servicenative.logbook.export;

import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one month of refuels as CSV: a column line, then one line per refuel. A stored -1 means
 * the field was left empty and gives an empty cell.
 */
public class RefuelCsvExport extends AbstractRefuelExporter {

	/**
	 * Created in init(), which the super constructor calls before any row arrives.
	 */
	private StringBuilder mBuffer;

	public RefuelCsvExport(final Context context, final Calendar localcal) {
		super(context, "refuels_%s.csv", "text/csv", localcal);
	}

	@Override
	protected void init() {
		mBuffer = new StringBuilder();
		CSVExporter.appendLine(mBuffer, (Object[]) mContext.getResources().getStringArray(
				R.array.logbook_export_refuel_columns));
	}

	@Override
	protected void exportRefuel(final Cursor refuel, final long date,
			final int km, final double liter, final double pricePerLiter,
			final double totalPrice, final String notice) {
		CSVExporter.appendLine(mBuffer,
				date > 0 ? LogbookUtils.formatDateShort(new Date(date)) : "",
				km > -1 ? String.valueOf(km) : "",
				format(liter, 2), format(pricePerLiter, 3), format(totalPrice, 2), notice);
	}

	private static String format(final double value, final int decimals) {
		return value > -1 ? String.format(Locale.getDefault(), "%." + decimals + "f", value) : "";
	}

	@Override
	public void writeToStream(final OutputStream out) throws IOException {
		out.write(mBuffer.toString().getBytes("UTF-8"));
		out.flush();
	}
}

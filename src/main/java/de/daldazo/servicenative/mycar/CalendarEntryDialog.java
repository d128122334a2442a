/*
 * Asks whether a date should go into the user's calendar and, on yes, opens a calendar insert
 * screen prefilled with that date, a title and a description of favourite dealers. onCreateDialog
 * builds a yes/no alert whose message comes from the DIALOG_MESSAGE argument. The positive button
 * is wired to onClick. onClick reads DATE_STRING and CALENDAR_ENTRY_TITLE from the arguments,
 * builds the description with getSpecialDealerDescription plus a footer string, and hands
 * everything to addCalendarEntry. The caller must set all three argument keys before the dialog is
 * shown, because each one is read from getArguments() without a null check.
 */
package de.daldazo.servicenative.mycar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.utils.CalendarUtils;
import de.daldazo.servicenative.utils.Utils;

public class CalendarEntryDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String DATE_STRING = "date_string";
    public static final String DIALOG_MESSAGE = "dialog_message";
    public static final String CALENDAR_ENTRY_TITLE = "calendar_entry_title";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.car_dialog_calendar_title));
        builder.setMessage(getArguments().getString(DIALOG_MESSAGE));
        builder.setPositiveButton(getString(R.string.common_yes), this);
        // A null listener means "no" only closes the dialog, so onClick runs solely for the
        // positive button and never has to inspect which.
        builder.setNegativeButton(getString(R.string.common_no), null);
        return builder.create();
    }

    private void addCalendarEntry(final String title, final String description, final long calendarTime) {
        // 3600000 ms is one hour, so the event ends one hour after it begins; for example, a begin
        // of 1000 gives an end of 3601000.
        final int intervalOnStartTimeMillis = 3600000;
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarTime + intervalOnStartTimeMillis)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.ALL_DAY, true)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);

        Utils.startActivityWithFallBack(getActivity(), intent, Intent.ACTION_INSERT, Intent.ACTION_EDIT,
                Intent.ACTION_VIEW);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        String dateAsString = getArguments().getString(DATE_STRING);
        // The date string is turned into epoch milliseconds by CalendarUtils, and that value
        // becomes the event's begin time.
        long calendarTime = CalendarUtils.calculateCalendarEntryFromString(dateAsString);
        String title = getArguments().getString(CALENDAR_ENTRY_TITLE);
        String description = getSpecialDealerDescription(getActivity());
        // The footer always follows the dealer block, so with no favourite dealers the description
        // holds only the footer text.
        description += getString(R.string.car_calendar_entry_note_footer);
        addCalendarEntry(title, description, calendarTime);
    }

    /**
     * Queries the partners path under DealerProvider for rows with is_favorite = 1. It returns the
     * header string, a blank line, and then one template line per dealer filled with name and
     * phone. With two favourites the result is the header, "\n\n", and two formatted entries
     * joined directly. A null or empty cursor yields "".
     */
    public final String getSpecialDealerDescription(Context context) {
        String description = "";
        String[] selectionArgs = {"1"};
        Uri uri = Uri.withAppendedPath(DealerProvider.CONTENT_URI, "partners");
        Cursor cursor = context.getContentResolver().query(uri, null, "is_favorite = ?", selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                description += context.getString(R.string.car_calendar_entry_note_header) + "\n\n";
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    description += context.getString(R.string.car_calendar_entry_note_dealer_template, name, phone);
                }
            }
            // The cursor is closed whether or not it had rows; it is only skipped when the query
            // returned null.
            cursor.close();
        }
        return description;
    }

}

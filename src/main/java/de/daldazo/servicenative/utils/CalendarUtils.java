package de.daldazo.servicenative.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtils {

    public static final String CUSTOM_DATE_FORMAT_CALENDAR = "MMMM yyyy";

    /**
     * @param date month and year to add to calendar
     * @return the entry time in milliseconds, or 0 if the date cannot be parsed
     */
    public static long calculateCalendarEntryFromString(String date){
        Calendar calendar = Calendar.getInstance();
        // Parsing uses the device locale, so month names must be in the device language. The
        // parsed date is the 1st of the month at midnight.
        SimpleDateFormat formatter = new SimpleDateFormat(CUSTOM_DATE_FORMAT_CALENDAR, Locale.getDefault()  );
        try {
            calendar.setTime(formatter.parse(date));
            // From the 1st, going back 14 days lands on the 17th or 18th of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -14); //Calendar entry is 2 weeks before the given month
            // check weekend
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            // A weekend date moves forward to Monday: Saturday by 2 days, Sunday by 1.
            if(weekday == Calendar.SATURDAY){
                calendar.add(Calendar.DAY_OF_MONTH, 2);
            }else if(weekday == Calendar.SUNDAY){
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            return  calendar.getTime().getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Callers must treat 0 as no entry, not as epoch time.
        return 0; //No calendar entry
    }
}

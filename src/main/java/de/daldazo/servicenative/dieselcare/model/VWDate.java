/*
 * Pairs a date's display string with its Date value, formatting and parsing through one shared
 * pattern of day, full month name and year, using German month names by default.
 */
package de.daldazo.servicenative.dieselcare.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VWDate {

    private static final String COMPAT_FORMAT_STRING = "dd. MMMM yyyy";
    /**
     * Shared static formatter used by every instance; setLocale replaces it.
     */
    public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat(COMPAT_FORMAT_STRING, Locale.GERMANY);
    public String string;

    public Date date;

    /**
     * Defaults to epoch zero and that date's formatted text.
     */
    public VWDate() {
        date = new Date(0);
        string = sSimpleDateFormat.format(date);
    }

    public VWDate(String date) {
        this.string = date;
        try {
            this.date = sSimpleDateFormat.parse(date);
        } catch (ParseException e) {
            // An unparsable string keeps its text but gets epoch zero as its date.
            this.date = new Date(0);
        }
    }

    public VWDate(String date, long dateLong) {
        this.string = date;
        this.date = new Date(dateLong);
    }

    @Override
    public String toString() {
        return string;
    }

    /**
     * Only instances created after this call use the new locale, and the string and date of
     * existing objects stay unchanged.
     */
    public static void setLocale(Locale locale) {
        sSimpleDateFormat = new SimpleDateFormat(COMPAT_FORMAT_STRING, locale);
    }
}

package de.daldazo.servicenative.logbook.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Basic utils collection for the logbook package.
 */
public final class LogbookUtils {

    /**
     * Name of the private preferences file for the logbook. Keys such as KEY_CURRENT_KM and the
     * lists written by saveList live there.
     */
    public static final String SP_NAME = "VWS_LOGBOOK_PREFERENCES";
    public static final String KEY_CURRENT_KM = "logbook.CURRENT_KM";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Multiplier applied to the straight-line distance in getFallbackDistance, so 10 km
     * straight-line is reported as 15 km.
     */
    private static final float HEURISTIC = 1.5f;

    /**
     * Calculates the distance between the given source and destination coordinates in kilometers.
     *
     * @param startLat  the latitude of the source
     * @param startLon  the longitude of the source
     * @param goalLat   the latitude of the destination
     * @param goalLon   the longitude of the destination
     * @return the distance in km
     */
    public static int getDistance(final double startLat, final double startLon, final double goalLat, final double goalLon) {
        // Stays 0 when any coordinate is NaN. In that case neither the request nor the fallback
        // runs.
        int result = 0;

        if (!Double.isNaN(startLat) && !Double.isNaN(startLon) && !Double.isNaN(goalLat) && !Double.isNaN(goalLon)) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("https://maps.googleapis.com/maps/api/distancematrix/json?origins=");
                sb.append(startLat).append(",").append(startLon);
                sb.append("&destinations=");
                sb.append(goalLat).append(",").append(goalLon);
                sb.append("&sensor=false");

                URL url = new URL(sb.toString());
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();

                Response response = client.newCall(request).execute();
                int responseCode = response.code();
                String message = response.message();

                // Any status other than 200 is turned into an exception, so the catch below
                // handles it like network and JSON failures.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String body = response.body().string();

                    JSONObject jResponse = new JSONObject(body);
                    JSONArray jRows = jResponse.getJSONArray("rows");
                    // Only the first row and first element are read, matching the single origin
                    // and single destination in the request.
                    JSONObject jResult = jRows.getJSONObject(0);
                    JSONArray jElements = jResult.getJSONArray("elements");
                    JSONObject jElement = jElements.getJSONObject(0);
                    JSONObject jDistance = jElement.getJSONObject("distance");

                    // The distance value is in meters and integer division truncates, so 1999 m
                    // gives 1 km. Math.max keeps the result non-negative.
                    result = Math.max(0, jDistance.getInt("value") / 1000);
                } else {
                    response.close();
                    throw new IOException("responseCode: " + responseCode + " message: " + message);
                }
            } catch (Exception e) {
                Log.e("LogbookUtils", "Error while calling the Google DistanceMatrix API. Returning linear distance instead!", e);
                result = getFallbackDistance(startLat, startLon, goalLat, goalLon);
            }
        }
        return result;
    }

    /**
     * The fallback distance calculates the linear distance in km and adds a heuristic value
     * on top.
     */
    public static int getFallbackDistance(final double startLat, final double startLon, final double goalLat, final double goalLon) {
        // toLocation returns null for NaN input, so callers must pass real coordinates.
        // getDistance only gets here after its NaN check.
        Location startLocation = toLocation(startLat, startLon);
        Location destLocation = toLocation(goalLat, goalLon);
        // distanceTo is in meters. For example, 20000 m * 1.5 / 1000 = 30 km, and the int cast
        // truncates any fraction.
        int distance = (int) (startLocation.distanceTo(destLocation) * HEURISTIC / 1000);
        return Math.max(0, distance);
    }

    /**
     * Returns null when either coordinate is NaN.
     */
    public static Location toLocation(final double lat, final double lon) {
        Location result = null;

        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            result = new Location("VWS");
            result.setLatitude(lat);
            result.setLongitude(lon);
        }
        return result;
    }

    /**
     * The day name comes from the default locale. The date part is fixed, not locale-dependent.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat sDateFormatter = new SimpleDateFormat("EE, dd.MM.yyyy");

    @SuppressLint("SimpleDateFormat")
    private static final DateFormat sShortDateFormatter = new SimpleDateFormat("dd.MM.yyyy");

    /** The same pattern for julian days, which are shown in UTC. */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat sShortDayFormatter = new SimpleDateFormat("dd.MM.yyyy");

    @SuppressLint("SimpleDateFormat")
    private static final DateFormat sShortTimeFormatter = new SimpleDateFormat("HH:mm");

    /**
     * Formats the given julian day as a simple date in the format 'EE, dd.MM.yyyy'.
     *
     * @param julianDay the julian day to convert
     * @return the formatted date string
     */
    public static String formatDate(final int julianDay) {
        // A julian day here is a count of days since the epoch (see getTimeInMillis). Day 1 is
        // 86400000 ms, shown in UTC so the day matches the count.
        sDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sDateFormatter.format(new Date(getTimeInMillis(julianDay)));
    }

    /**
     * Formats the given julian day as a simple date in the format 'dd.MM.yyyy'.
     *
     * @param julianDay the julian day to convert
     * @return the formatted date string
     */
    public static String formatDateShort(final int julianDay) {
        // Shown in UTC so the day matches the count, as in formatDate.
        sShortDayFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sShortDayFormatter.format(new Date(getTimeInMillis(julianDay)));
    }

    /**
     * Formats the date as a short date in the format 'dd.MM.yyyy'.
     *
     * @param date the date to convert
     * @return the formatted short date string
     */
    public static String formatDateShort(final Date date) {
        return sShortDateFormatter.format(date);
    }

    /**
     * Formats the time in the format 'HH:mm'.
     *
     * @param date the date/time to convert
     * @return the formatted time string
     */
    public static String formatTimeShort(final Date date) {
        return sShortTimeFormatter.format(date);
    }

    /**
     * Resolves the given location to a human-readable address.
     *
     * @param context   the context
     * @param location  the location to search for
     * @return the address matching the given location, can be 'null' if there is no
     *      suitable address result
     */
    public static Address getAddress(final Context context, final Location location) {
        return getAddress(new Geocoder(context), location);
    }

    /**
     * Resolves the given location to a human-readable address.
     *
     * @param geocoder  the geocoder
     * @param location  the location to search for
     * @return the address matching the given location, can be 'null' if there is no
     *     suitable address result
     */
    public static Address getAddress(final Geocoder geocoder, final Location location) {
        try {
            // At most one result is requested, and only its first entry is returned.
            List<Address> result = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (!result.isEmpty()) {
                return result.get(0);
            }
        } catch (IOException e) {
            // A geocoder I/O failure yields null, the same as no match.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves the given list of string in the given shared preferences.
     *
     * @param prefs the shared preferences
     * @param key   the key to use
     * @param list  the list to save
     * @return 'true' if the write operation was successful
     */
    public static boolean saveList(final SharedPreferences prefs, final String key, final ArrayList<String> list) {
        // The previous size is read first so entries beyond the new size can be removed. For
        // example, old size 5 and new size 3 removes key_3 and key_4.
        int count = prefs.getInt(key + "_size", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.putString(key + "_" + i, list.get(i));
        }
        for (int i = list.size(); i < count; i++) {
            editor.remove(key + "_" + i);
        }
        // commit writes synchronously and applies all puts and removes together.
        return editor.commit();
    }

    /**
     * Loads a list of strings from the given shared preferences.
     *
     * @param prefs the shared preferences
     * @param key   the key which was used for writing the data
     * @return      the loaded list
     */
    public static ArrayList<String> loadList(final SharedPreferences prefs, final String key) {
        int count = prefs.getInt(key + "_size", 0);
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Missing entries are added as null, not skipped, so the list always has exactly size
            // entries.
            result.add(prefs.getString(key + "_" + i, null));
        }
        return result;
    }

    /**
     * Gets the julian day for the given time value.
     *
     * @param timeMillis    the time in milliseconds
     * @return the julian day
     */
    public static int getJulianDay(final long timeMillis) {
        // Whole days since the epoch on the local calendar: the zone's offset is added first, so
        // a time just after local midnight counts to its local day.
        return (int) ((timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / DateUtils.DAY_IN_MILLIS);
    }

    private static long getTimeInMillis(final int julianDay) {
        // The value is widened to long before multiplying, so large day counts cannot overflow
        // int.
        return ((long) julianDay) * DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Returns the calendar for the given julian day.
     *
     * @param julianDay the julian day
     * @return the corresponding calender, or 'null' for a negative julian day
     */
    public static Calendar getCalendar(final int julianDay) {
        Calendar result = null;

        // A negative day yields null.
        if (julianDay >= 0) {
            result = Calendar.getInstance();
            result.setTimeInMillis(getTimeInMillis(julianDay));
        }

        return result;
    }

    /**
     * Formats the given address.
     *
     * @param address   the address to format
     * @return the formatted address
     */
    public static String formatAddress(final Address address) {
        StringBuilder sb = new StringBuilder();
        if (address != null) {
            int maxIdx = address.getMaxAddressLineIndex();
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and the
            // result is empty. A null address also gives "".
            for (int i = 0; i <= maxIdx; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(address.getAddressLine(i));
            }
        }
        return sb.toString();
    }

    /**
     * Writes the given double value as an E6 integer. 1.0 will e.g. return 1000000.
     *
     * @param value the double value to convert
     * @return the E6 integer
     */
    public static int writeE6FromDouble(final double value) {
        // The cast truncates toward zero, so 1.2345678 gives 1234567. Values beyond about ±2147.48
        // clamp to the int limits.
        return (int) (1000000.d * value);
    }

    /**
     * Writes the given E6 integer as a double. 1000000 will e.g. return 1.0.
     *
     * @param value the E6 value to convert
     * @return the double value
     */
    public static double getDoubleFromE6(final int value) {
        // Inverse of writeE6FromDouble: 1234567 gives 1.234567.
        return ((double) value) / 1000000.d;
    }

    private static Typeface sTypeface;
}

/*
 * Formats coordinates as degree-minute-second text with a hemisphere letter, for single values,
 * pairs, integer microdegrees and LatLng objects, and also offers a plain decimal X/Y form.
 */
package de.daldazo.servicenative.geo;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public class LocationConverter {

    public enum Type {
        Latitude,
        Longitude
    }

    public static String convert(double coordinate, Type type) {
        String coordinateString = "?";
        try {
            // FORMAT_SECONDS gives text like -52:31:12.345; the minus is dropped because the
            // N/S/E/W letter carries the sign, and the fractional seconds are cut, giving 52° 31'
            // 12" plus the letter.
            coordinateString = Location.convert(coordinate, Location.FORMAT_SECONDS)
                    .replaceFirst("-", "")
                    .replaceFirst(":", "° ")
                    .replaceFirst(":", "' ")
                    .replaceFirst("[\\.|,]\\d*", "\" ");
            // A null type falls through to the east/west letters.
            if ((type != null) && (type == Type.Latitude)) {
                return coordinateString + (coordinate >= 0.0 ? "N" : "S");
            }
            return coordinateString + (coordinate >= 0.0 ? "E" : "W");
        } catch (IllegalArgumentException e) {
        }
        // Location.convert throws IllegalArgumentException for out-of-range values, and then "?"
        // is returned unchanged.
        return coordinateString;
    }

    public static String convert(int latitude, int longitude) {
        // Inputs are microdegrees, so 52500000 becomes 52.5; the division is done in float, which
        // limits precision to about seven significant digits.
        double lat = latitude / 1000000f;
        double lng = longitude / 1000000f;
        return convert(lat, lng);
    }

    public static String convert(double lat, double lng) {
        return String.format("%s - %s", convert(lat, Type.Latitude), convert(lng, Type.Longitude));
    }

    public static String convert(LatLng location) {
        return location != null ? convert(location.latitude, location.longitude) : "";
    }

    public static String convertXY(LatLng location) {
        // X is the longitude and Y the latitude; %7f sets a width of 7, not the precision, so each
        // value gets six decimals.
        return location != null ? String.format(Locale.getDefault(), "X:%7f Y:%7f", location.longitude, location.latitude) : "";
    }
}

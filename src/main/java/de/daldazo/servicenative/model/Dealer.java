package de.daldazo.servicenative.model;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import de.daldazo.servicenative.content.DealerProvider;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * One row of the partners table (see DealerProvider), and a marker item of the dealer map.
 */
public class Dealer implements ClusterItem {

    public long id;
    public String partnerId;
    public String name;
    public String street;
    public String postcode;
    public String city;
    public String country;
    public String phone;
    public String fax;
    public String email;
    /**
     * NaN when the row has no coordinate.
     */
    public float latitude;
    public float longitude;
    /**
     * Comma list of the flag names that are true, e.g. "pkw,yoda". Never null.
     */
    public String flags;
    public String opening_hours;
    public String catalog_url;
    public String web_url;
    public long lastupdatetime;
    public boolean is_favorite;
    /**
     * Display text such as "12 km". Empty when the row carries no distance column or no location
     * was known.
     */
    public String distance;

    /**
     * Reads the cursor's current row. The distance column is present only when the query added
     * DealerProvider.buildDistanceQuery to its projection.
     */
    public Dealer(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(DealerProvider.KEY_ID));
        partnerId = getString(cursor, DealerProvider.KEY_PARTNER_ID);
        name = notNull(getString(cursor, DealerProvider.KEY_NAME));
        street = getString(cursor, DealerProvider.KEY_STREET);
        postcode = notNull(getString(cursor, DealerProvider.KEY_POSTCODE));
        city = notNull(getString(cursor, DealerProvider.KEY_CITY));
        country = getString(cursor, DealerProvider.KEY_COUNTRY);
        phone = getString(cursor, DealerProvider.KEY_PHONE);
        fax = getString(cursor, DealerProvider.KEY_FAX);
        email = getString(cursor, DealerProvider.KEY_EMAIL);
        latitude = getFloat(cursor, DealerProvider.KEY_LATITUDE);
        longitude = getFloat(cursor, DealerProvider.KEY_LONGITUDE);
        flags = notNull(getString(cursor, DealerProvider.KEY_FLAGS));
        opening_hours = getString(cursor, DealerProvider.KEY_OPENING_HOURS);
        catalog_url = getString(cursor, DealerProvider.KEY_CATALOG_URL);
        web_url = getString(cursor, DealerProvider.KEY_WEB_URL);

        int index = cursor.getColumnIndex(DealerProvider.KEY_LAST_UPDATE_TIME);
        lastupdatetime = index == -1 || cursor.isNull(index) ? 0 : cursor.getLong(index);

        index = cursor.getColumnIndex(DealerProvider.KEY_IS_FAVORITE);
        is_favorite = index != -1 && !cursor.isNull(index) && cursor.getInt(index) != 0;

        distance = "";
        index = cursor.getColumnIndex(DealerProvider.KEY_DISTANCE);
        if (index != -1 && !cursor.isNull(index)) {
            int km = DealerProvider.convertPartialDistanceToKm(cursor.getDouble(index));
            if (km >= 0) {
                distance = km + " km";
            }
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    private static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? Float.NaN : cursor.getFloat(index);
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The three-letter code of the country column, e.g. "DEU" for "DE". A value that is no
     * two-letter code is returned upper-cased as it is; no country gives "".
     */
    public String iso3CountyCode() {
        if (country == null) {
            return "";
        }
        if (country.length() == 2) {
            try {
                return new Locale("", country).getISO3Country().toUpperCase(Locale.US);
            } catch (MissingResourceException e) {
                // not a known country code
            }
        }
        return country.toUpperCase(Locale.US);
    }
}

package de.daldazo.servicenative.model;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import de.daldazo.servicenative.content.DealerProvider;

import java.util.Locale;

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
    public String catalog_url;
    public boolean is_favorite;
    /**
     * Display text such as "12 km". Empty when the query added no distance column, or when no
     * location or no coordinate of the row was known.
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
        email = getString(cursor, DealerProvider.KEY_EMAIL);
        latitude = getFloat(cursor, DealerProvider.KEY_LATITUDE);
        longitude = getFloat(cursor, DealerProvider.KEY_LONGITUDE);
        flags = notNull(getString(cursor, DealerProvider.KEY_FLAGS));
        catalog_url = getString(cursor, DealerProvider.KEY_CATALOG_URL);
        is_favorite = cursor.getInt(cursor.getColumnIndexOrThrow(DealerProvider.KEY_IS_FAVORITE)) != 0;

        distance = "";
        int index = cursor.getColumnIndex(DealerProvider.KEY_DISTANCE);
        if (index != -1 && !cursor.isNull(index)) {
            int km = DealerProvider.convertPartialDistanceToKm(cursor.getDouble(index));
            if (km >= 0) {
                distance = km + " km";
            }
        }
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? Float.NaN : cursor.getFloat(index);
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The three-letter code of the country column, e.g. "DEU" for "DE".
     */
    public String iso3CountyCode() {
        return new Locale("", country).getISO3Country();
    }
}

/*
 * Fetches the dealer list from the backend and replaces every row in DealerProvider's partners
 * table with it. handleIntent builds the request URI from the intent's coordinates. It uses a
 * country-code URL when the Geocoder resolves the location, a location URL with the device country
 * when it does not, and the last synced country when no coordinates are given. onHandleResponse
 * deletes all partners and inserts each dealer in one batch, keeping the favorite flag by id. It
 * then records the sync time and country and broadcasts ACTION_FINISHED; failures broadcast
 * ACTION_ERROR. getUri sets mCountryCode and onHandleResponse later reads it.
 */
package de.daldazo.servicenative.services;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link android.app.IntentService} subclass for fetching dealers from server in background and store dealer information into DealerProvider
 */
public class DealerImportService extends ConnectionCheckService implements BackendRequestHandler.RequestListener {

    public static final String ACTION_FINISHED = "de.daldazo.servicenative.DealerImportService.ACTION_FINISHED";
    public static final String EXTRA_LOCATION_LATITUDE = "EXTRA_LOCATION_LATITUDE";
    public static final String EXTRA_LOCATION_LONGITUDE = "EXTRA_LOCATION_LONGITUDE";
    public static final String QUERY_PARAM_CURRENT_LOCATION = "current_location";
    public static final String QUERY_PARAM_DEVICE_COUNTRY = "device_country";
    public static final String QUERY_PARAM_LOCALE = "locale";

    private static final String SP_KEY_LAST_SYNC_DEALER_TIME = "SP_KEY_LAST_SYNC_DEALER_TIME";
    private static final String SP_KEY_LAST_SYNC_DEALER_COUNTRY = "SP_KEY_LAST_SYNC_DEALER_COUNTRY";

    protected SharedPreferences prefs;
    /**
     * -1 means there is no favorite. The field is reset before each import and compared with each
     * dealer id in insertDealer.
     */
    private long favoriteID = -1;

    private String countryCodeUriString;
    private String locationUriString;

    /**
     * Stays true until the first successful import in this process. Until then cached responses
     * are imported; after that a cache hit only broadcasts ACTION_FINISHED.
     */
    public static boolean sNewDataBase = true;
    private String mCountryCode;

    public DealerImportService() {
        super("DealerImportService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
        countryCodeUriString = getString(R.string.base_url_dealersearch_country);
        locationUriString = getString(R.string.base_url_dealersearch_location);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // NaN is the default when a coordinate extra is missing, and getUri reads NaN as no
        // location.
        Double lat = intent.getDoubleExtra(EXTRA_LOCATION_LATITUDE, Double.NaN);
        Double lng = intent.getDoubleExtra(EXTRA_LOCATION_LONGITUDE, Double.NaN);
        // The boolean extra "force" is passed through to BackendRequestHandler and is false when
        // absent.
        BackendRequestHandler.sendGETRequest(getUri(lat, lng), null,
                0, intent.getBooleanExtra("force", false), this);
    }

    @Override
    public void onHandleResponse(String response, int what) {
        try {
            ArrayList<ContentProviderOperation> updates = new ArrayList<>();
            Uri partnerUri = Uri.withAppendedPath(DealerProvider.CONTENT_URI, "partners");

            Cursor c = null;
            try {
                favoriteID = -1;
                // If several rows are marked as favorites, only the id of the first one is kept.
                c = getContentResolver().query(partnerUri, new String[]{"_id"}, "is_favorite != 0", null, null);
                if (c != null && c.getCount() > 0 && c.moveToFirst())
                    favoriteID = c.getLong(c.getColumnIndex("_id"));
            } finally {
                if (c != null)
                    c.close();
            }

            // The delete is the first operation in the batch, so the inserts that follow replace
            // every old row.
            updates.add(ContentProviderOperation.newDelete(partnerUri).build());

            // A body that is not a JSON array throws here, before any operation is applied, and
            // ends in ACTION_ERROR.
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {
                JSONObject dealer = array.getJSONObject(i);
                updates.add(insertDealer(dealer));
            }

            // The batch goes to the provider registered under this authority. That has to be the
            // provider behind DealerProvider.CONTENT_URI, or the delete and inserts will not reach
            // the partners table.
            getContentResolver().applyBatch("de.daldazo.service.partners", updates);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(SP_KEY_LAST_SYNC_DEALER_TIME, System.currentTimeMillis());
            // The stored country is what getUri falls back to on the next import that has no
            // coordinates.
            editor.putString(SP_KEY_LAST_SYNC_DEALER_COUNTRY, mCountryCode);
            editor.apply();
            getContentResolver().notifyChange(partnerUri, null);

            sNewDataBase = false;
            sendBroadcast(new Intent(ACTION_FINISHED));

        } catch (Exception e) {
            e.printStackTrace();
            sendBroadcast(new Intent(ACTION_ERROR));
        }

    }

    @Override
    public void onHandleCache(String response, int what) {
        // Before the first successful import a cached body is imported like a fresh one; after it,
        // the table already holds that data.
        if (sNewDataBase)
            onHandleResponse(response, what);
        else
            sendBroadcast(new Intent(ACTION_FINISHED));
    }

    @Override
    public void onHandleError(String error, Throwable throwable, int what) {
        sendBroadcast(new Intent(ACTION_ERROR));
        throwable.printStackTrace();
    }

    @Override
    protected void isNotConnected(Intent intent) {
        super.isNotConnected(intent);
        sendBroadcast(new Intent(ACTION_ERROR));
    }

    private ContentProviderOperation insertDealer(JSONObject json) {
        // optLong returns 0 when the id is missing, so such a dealer is inserted with id 0.
        long id = json.optLong("id");

        Uri partnerUri = Uri.withAppendedPath(DealerProvider.CONTENT_URI, "partners/" + id);

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("partner_id", json.optString("partnerId"));
        values.put("name", json.optString("name"));

        // isNull is true both for a missing key and for an explicit JSON null, and in both cases
        // the column is left unset.
        if (!json.isNull("street")) values.put("street", json.optString("street"));
        if (!json.isNull("postcode")) values.put("postcode", json.optString("postcode"));
        if (!json.isNull("city")) values.put("city", json.optString("city"));
        if (!json.isNull("country")) values.put("country", json.optString("country"));
        if (!json.isNull("phone")) values.put("phone", json.optString("phone"));
        if (!json.isNull("fax")) values.put("fax", json.optString("fax"));
        if (!json.isNull("email")) values.put("email", json.optString("email"));

        if (!json.isNull("mapcoordinate")) {
            JSONObject coordinate = json.optJSONObject("mapcoordinate");

            // The sine and cosine of each coordinate, in radians, are stored next to the raw
            // value. For latitude 60, lat_sin is about 0.866 and lat_cos is 0.5. A missing
            // latitude key yields NaN.
            double lat = coordinate.optDouble("latitude");
            values.put("latitude", lat);
            values.put("lat_sin", Math.sin(DealerProvider.deg2rad(lat)));
            values.put("lat_cos", Math.cos(DealerProvider.deg2rad(lat)));

            double lng = coordinate.optDouble("longitude");
            values.put("longitude", lng);
            values.put("lng_sin", Math.sin(DealerProvider.deg2rad(lng)));
            values.put("lng_cos", Math.cos(DealerProvider.deg2rad(lng)));
        }

        if (!json.isNull("flags"))
            values.put("flags", filterTrue(json.optJSONObject("flags")));

        if (!json.isNull("catalogURL")) values.put("catalog_url", json.optString("catalogURL"));
        if (!json.isNull("webURL")) values.put("web_url", json.optString("webURL"));
        if (!json.isNull("openingHours")) values.put("opening_hours", json.optString("openingHours"));

        // The favorite mark survives the import only if the favorite's id is still in the new
        // data.
        if (favoriteID == id) values.put("is_favorite", 1);

        values.put("lastupdatetime", System.currentTimeMillis());

        return ContentProviderOperation.newInsert(partnerUri).withValues(values).build();
    }

    /**
     * filters the fields with value false from the flags field.
     *
     * @param flags the JSONObject containing the fields to be filtered
     * @return a String containing all fields with a true value, separated by comma
     */
    private static String filterTrue(JSONObject flags) {
        StringBuilder retStr = new StringBuilder();
        Iterator<?> keys = flags.keys();

        while (keys.hasNext()) {
            String key = keys.next().toString();
            // optBoolean treats true and the string "true" as true; any other value, and a missing
            // key, count as false.
            if (flags.optBoolean(key)) {
                if (retStr.length() > 0) retStr.append(",");
                retStr.append(key);
            }
        }
        return retStr.toString();
    }

    private Uri getUri(Double lat, Double lng) {
        Uri uri;
        if (lat != null && lng != null && !lat.isNaN() && !lng.isNaN()) {
            try {
                Geocoder geocoder = new Geocoder(this);
                // Reverse geocoding may need a network. If it throws IOException, or finds no
                // country code, the code falls through to the location URL below.
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    mCountryCode = addresses.get(0).getCountryCode();
                    if (!TextUtils.isEmpty(mCountryCode)) {
                        uri = Uri.parse(countryCodeUriString).buildUpon()
                                .appendPath(mCountryCode)
                                .appendQueryParameter(QUERY_PARAM_LOCALE, Locale.getDefault().getLanguage())
                                .build();
                        return uri;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // For example, coordinates 52.5 and 13.4 with device country "de" add
            // current_location=52.5,13.4, device_country=de and the locale as query parameters.
            mCountryCode = getResources().getString(R.string.device_country);
            uri = Uri.parse(locationUriString).buildUpon()
                    .appendQueryParameter(QUERY_PARAM_CURRENT_LOCATION, lat + "," + lng)
                    .appendQueryParameter(QUERY_PARAM_DEVICE_COUNTRY, mCountryCode)
                    .appendQueryParameter(QUERY_PARAM_LOCALE, Locale.getDefault().getLanguage())
                    .build();
        } else {
            // Without coordinates, the country stored by the last successful import is used, and
            // the device country if no import has been stored yet.
            mCountryCode = prefs.getString(SP_KEY_LAST_SYNC_DEALER_COUNTRY,
                    getResources().getString(R.string.device_country));
            uri = Uri.parse(countryCodeUriString).buildUpon()
                    .appendPath(mCountryCode)
                    .appendQueryParameter(QUERY_PARAM_LOCALE, Locale.getDefault().getLanguage())
                    .build();
        }
        return uri;
    }
}

/*
 * Reverse-geocodes a coordinate into at most one Address. It tries the platform Geocoder first and
 * falls back to an HTTP request to a web geocoding service when the device has no geocoder, the
 * call throws an IOException, or nothing comes back. Both paths share one Locale built from the
 * app's language and country string resources. The HTTP path parses the JSON body into
 * GeocodeResponse and merges all of its results into a single Address.
 */
package de.daldazo.servicenative.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.vwprofile.Utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GeocoderWrapper {

    private final Locale locale;
    private final Geocoder geocoder;

    public GeocoderWrapper(Context context) {
        locale = new Locale(
                context.getString(R.string.language),
                context.getString(R.string.device_country)
        );
        // Geocoder.isPresent() is false on devices without a backing geocoding service; a null
        // geocoder sends getFromLocation straight to the HTTP path.
        geocoder = Geocoder.isPresent() ? new Geocoder(context, locale) : null;
    }

    /**
     * The returned list holds at most one address and is never null, because getViaHttp always
     * returns a list; it is empty when both sources fail.
     */
    public List<Address> getFromLocation(double latitude, double longitude) {
        List<Address> addresses = null;

        if (geocoder != null) {
            try {
                // Asks for a single result only.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (addresses == null || addresses.isEmpty()) {
            addresses = getViaHttp(latitude, longitude);
        }

        return addresses;
    }

    private List<Address> getViaHttp(double latitude, double longitude) {
        OkHttpClient client = BackendRequestHandler.getClient();
        List<Address> addresses = new ArrayList<>();

        Response response;
        ResponseBody body;

        try {
            // Latitude and longitude are put into the query with %s, and the answer's language
            // follows the locale's language code.
            URL url = new URL(String.format(
                    "https://maps.google.com/maps/api/geocode/json?address=%s,%s&sensor=false&language=%s",
                    latitude,
                    longitude,
                    locale.getLanguage())
            );

            Request req = new Request.Builder().url(url).build();
            response = client.newCall(req).execute();

            // The parsed response becomes one Address. A null parse, or an answer without
            // results, leaves the list empty.
            GeocodeResponse geocodeResponse = Utils.fromResponse(response.body(), GeocodeResponse.class, new StringBuilder());

            // Every result is merged into one Address, so three results still add only one list
            // entry.
            if (geocodeResponse != null && geocodeResponse.results != null && !geocodeResponse.results.isEmpty()) {
                addresses.add(geocodeResponse.toAddress(locale));
            }

            if ((body = response.body()) != null) {
                body.close();
            }

        } catch (InterruptedIOException ignored) {

        } catch (IOException e) {
            // Any other I/O failure keeps the list as built so far, normally empty.
            e.printStackTrace();
        }

        return addresses;
    }
}

/*
 * Static client for the vehicle backend. setContext must be called before any request, since every
 * method dereferences sReference. Each request reads URLs and credentials from string resources
 * and sends a GET through BackendRequestHandler. If the context has been collected, methods return
 * null, or Uri.EMPTY, without sending a request. Responses are mapped the same way in each method:
 * 200 is parsed from JSON with Gson, 204 and 404 give an empty model object, 403, 500 and 501
 * throw IOException, and other codes yield null. checkAffection sends a follow-up request for the
 * content that the first answer links to.
 */
package de.daldazo.servicenative.dieselcare.jar;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.jar.model.Affection;
import de.daldazo.servicenative.dieselcare.jar.model.AffectionContent;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.HttpResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Credentials;
import okhttp3.Headers;

public class BackendServiceHandler {
    /**
     * Held weakly so that this static field does not keep a context alive after it is gone.
     */
    static WeakReference<Context> sReference;

    public static void setContext(Context context) {
        sReference = new WeakReference<>(context);
    }

    /**
     * Retrieve vehicle info.
     *
     * @param vin vehicle identification number
     * @return vehicle information
     * @throws java.io.IOException
     */
    public static Vehicle vehicleInfo(String vin) throws IOException {
        // Stays null when the context is gone, when there is no response, for a 200 with an empty
        // body, and for any status code not listed below.
        Vehicle vehicle = null;
        Context context = sReference.get();
        if (context != null) {
            Headers headers = new Headers.Builder()
                    .add("secret", context.getString(R.string.diesel_care_secret))
                    .add("Authorization", Credentials.basic(
                            context.getString(R.string.diesel_care_user),
                            context.getString(R.string.diesel_care_pass)))
                    .build();

            // The path ends in language, underscore, upper-cased country, then the VIN. For
            // example, language "de" and country "at" produce ".../de_AT/" followed by the VIN.
            Uri uri = Uri.parse(context.getString(R.string.vehicle_info_url_base) + context.getString(R.string.diesel_care_vehicle_info_url_path) + context.getString(R.string.language) + "_" + context.getString(R.string.device_country).toUpperCase() + "/" + vin)
                    .buildUpon().build();

            HttpResponse result = BackendRequestHandler.newGETRequest(uri, headers, false);
            Log.e("vehicleInfo","uri: " + uri);
            if (result != null) {
                Log.e("vehicleInfo","result: " + result.code);
                switch (result.code) {
                    case 200: // requested data available
                        try {
                            // An empty 200 body leaves vehicle null rather than empty.
                            vehicle = !TextUtils.isEmpty(result.text)
                                    ? new Gson().fromJson(result.text, Vehicle.class)
                                    : vehicle;
                        } catch (JsonSyntaxException e) {
                            // Parse failures are wrapped in IOException with the request URI as
                            // the message, so callers handle one exception type.
                            throw new IOException(uri.toString(), e);
                        }
                        break;
                    case 204: // No Content
                    case 404: // Not Found
                        // An empty Vehicle lets the caller tell "no data" apart from the null
                        // returned on failure.
                        vehicle = new Vehicle();
                        break;
                    case 401: // Unauthorized
                        // 401 is not an error here: the result carries only the VIN, with blank
                        // description and model year.
                        vehicle = new Vehicle();
                        vehicle.vin = vin;
                        vehicle.description = "";
                        vehicle.modelYear = "";
                        break;
                    case 403: // Forbidden
                    case 500: // Internal Server Error
                    case 501: // Not implemented
                        // The status code is not kept in the exception, only the URI.
                        throw new IOException(uri.toString());
                    default:
                        break;
                }
            }
        }
        return vehicle;
    }

    /**
     * Build url to retrieve vehicle image.
     *
     * @param vehicle vehicle information
     * @param width   requested image width in px
     * @param height  requested image height in px
     * @return image url
     */
    @NonNull
    public static Uri vehicleImageUrl(Vehicle vehicle, int width, int height) {
        // Returns Uri.EMPTY rather than null when the context is gone, which keeps the @NonNull
        // contract.
        Context context = sReference.get();
        if (context == null) {
            return Uri.EMPTY;
        } else {
            Uri.Builder builder = Uri.parse(context.getString(R.string.vehicle_image_url_base)
                    + context.getString(R.string.diesel_care_image_service_url_path))
                    .buildUpon();
            // Optional parts are added only when present, and year is always added. Width and
            // height are left out unless positive. For example, width 640 and height 0 give typ,
            // year and width=640 and no height parameter.
            if (vehicle.model != null) {
                builder.appendQueryParameter("typ", vehicle.model.key);
            }
            builder.appendQueryParameter("year", vehicle.modelYear);
            if (vehicle.trimline != null) {
                builder.appendQueryParameter("trimline", vehicle.trimline.key);
            }
            if (vehicle.doors != null) {
                builder.appendQueryParameter("doors", vehicle.doors.key);
            }
            if (vehicle.color != null) {
                builder.appendQueryParameter("color", vehicle.color.key);
            }
            if (vehicle.wheels != null) {
                builder.appendQueryParameter("rims", vehicle.wheels.key);
            }
            if (width > 0) {
                builder.appendQueryParameter("width", width + "");
            }
            if (height > 0) {
                builder.appendQueryParameter("height", height + "");
            }

            return builder.build();
        }
    }

    /**
     * Check whether the vehicle is affected and load the matching content.
     *
     * @param vin vehicle identification number
     * @return affection information
     * @throws IOException
     */
    public static Affection checkAffection(String vin) throws IOException{
        // Null when the context is gone, when there is no response, for a 200 with an empty body,
        // for status codes not listed below, or when the follow-up content request yields null.
        Affection affection = null;
        Context context = sReference.get();
        if (context != null) {
            Headers headers = new Headers.Builder()
                    .add("Authorization", Credentials.basic(context.getString(R.string.diesel_care_user), context.getString(R.string.diesel_care_pass)))
                    .build();

            // The path resource is a format string filled with country and then language. The
            // query values are appended through Uri.Builder, which encodes them.
            Uri uri = Uri.parse(context.getString(R.string.recall_url_base)+
                    context.getString(R.string.diesel_care_url_vin_check_path,context.getString(R.string.device_country), context.getString(R.string.language)))
                    .buildUpon()
                    .appendQueryParameter("vin", vin)
                    .appendQueryParameter("token", "YOUR_TOKEN")
                    .appendQueryParameter("tos_accepted", "true")
                    .build();
            HttpResponse result = BackendRequestHandler.newGETRequest(uri, headers,false);
            if (result != null) {
                switch (result.code) {
                    case 200: // requested data available
                        try {
                            if (!TextUtils.isEmpty(result.text)) {
                                // A non-empty 200 triggers a second request through loadAffectionContent() for the
                                // linked content.
                                affection = loadAffectionContent(new Gson().fromJson(result.text, Affection.class));
                            }
                        } catch (JsonSyntaxException e) {
                            throw new IOException(uri.toString(), e);
                        }
                        break;
                    case 204: // No Content
                    case 404: // Not Found
                        affection = new Affection();
                        break;
                    case 403: // Forbidden
                    case 500: // Internal Server Error
                    case 501: // Not implemented
                        throw new IOException(uri.toString());
                    default:
                        break;
                }
            }
        }
        return affection;
    }

    /**
     * Takes the parsed first answer, which must be non-null. On 200 it fills affectionContent on
     * that same object and returns it. On 204 or 404 it returns a fresh empty Affection,
     * discarding the first answer. Without a response, or for an unlisted code, it returns null.
     */
    private static Affection loadAffectionContent(Affection affection) throws IOException {
        Context context = sReference.get();
        if (context == null) {
            affection = null;
        } else {
            // next_app may be a full URL, which is used as is, or a path, which is prefixed with
            // the backend base URL.
            Uri uri = Uri.parse((URLUtil.isValidUrl(affection.next_app) ? ""
                    : context.getString(R.string.diesel_care_url_base))
                    + affection.next_app);
            Headers.Builder headersBuilder = new Headers.Builder();
            // Credentials are attached only when the link points to one of the configured backend
            // hosts, so a next_app on any other host is fetched without an Authorization header.
            if (isBackendUri(context, uri)) {
                headersBuilder.add("Authorization", Credentials.basic(context.getString(R.string.diesel_care_user), context.getString(R.string.diesel_care_pass)));
            }
            Headers headers = headersBuilder.build();
            HttpResponse result = BackendRequestHandler.newGETRequest(uri, headers, false);
            if (result != null) {
                switch (result.code) {
                    case 200: // requested data available
                        try {
                            // An empty body sets affectionContent to null but still returns the
                            // affection.
                            affection.affectionContent = !TextUtils.isEmpty(result.text) ? new Gson().fromJson(result.text, AffectionContent.class) : null;
                        } catch (JsonSyntaxException e) {
                            throw new IOException(uri.toString(), e);
                        }
                        break;
                    case 204: // No Content
                    case 404: // Not Found
                        affection = new Affection();
                        break;
                    case 403: // Forbidden
                    case 500: // Internal Server Error
                    case 501: // Not implemented
                        throw new IOException(uri.toString());
                    default:
                        affection = null;
                        break;
                }
            } else {
                affection = null;
            }
        }
        return affection;
    }

    /**
     * Compares only scheme and host, both case-insensitively, against the two configured base
     * URLs; port and path are ignored. A link to a base host over a different scheme than that
     * base's gives false.
     */
    private static boolean isBackendUri(Context context, Uri uri) {
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Relative or opaque URIs have no host or scheme and are never treated as backend URIs.
        if (host == null || scheme == null) {
            return false;
        }
        for (int id : new int[]{R.string.diesel_care_url_base, R.string.recall_url_base}) {
            Uri base = Uri.parse(context.getString(id));
            if (host.equalsIgnoreCase(base.getHost()) && scheme.equalsIgnoreCase(base.getScheme())) {
                return true;
            }
        }
        return false;
    }
}

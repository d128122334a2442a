/*
 * Runs blocking HTTP calls through one shared OkHttp client that callers install with
 * setOkHttpClient before any request. GET, POST and DELETE report through a RequestListener. A
 * status below 400 sends the body text to onHandleResponse, or to onHandleCache when OkHttp served
 * it from its cache. Higher statuses and thrown exceptions go to onHandleError, and the request
 * code is passed back in every case. The HEAD, newGET and newPut helpers return a value instead,
 * with false or null on failure. Every call runs execute() and so blocks the calling thread until
 * the response arrives.
 */
package de.daldazo.servicenative.utils;

import android.net.Uri;
import android.support.annotation.NonNull;

import de.daldazo.servicenative.dieselcare.exceptions.HttpStatusException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BackendRequestHandler {

    /**
     * Shared by every method and null until setOkHttpClient runs; with no client, each request
     * throws a NullPointerException that the method catches and reports as an error, false or
     * null.
     */
    private static OkHttpClient sClient = null;

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static void setOkHttpClient(OkHttpClient client) {
        sClient = client;
    }

    /**
     * Listener callbacks run on the thread that made the request; requestCode comes back unchanged
     * so one listener can tell several requests apart.
     */
    public interface RequestListener {
        void onHandleResponse(String response, int requestCode);

        void onHandleCache(String cache, int requestCode);

        void onHandleError(String error, Throwable throwable, int requestCode);
    }

    /**
     * Null headers keep the builder's defaults; a non-null Headers replaces every header set so
     * far rather than adding to it.
     */
    public static void sendPOSTRequest(@NonNull Uri uri, Headers headers, @NonNull RequestBody body, int requestCode, @NonNull RequestListener listener) {

        try {

            final Request.Builder builder = new Request.Builder()
                    .url(uri.toString())
                    .post(body);

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.build();

            Response response = sClient.newCall(request).execute();

            // Any status below 400, including redirects that were not followed, counts as success;
            // a non-null cacheResponse() means the cache supplied the answer, which routes it to
            // onHandleCache.
            if (response.code() < 400) {
                if (response.cacheResponse() == null) {
                    listener.onHandleResponse(response.body().string(), requestCode);
                } else {
                    listener.onHandleCache(response.body().string(), requestCode);
                }
            } else {
                // The error text joins the status message and the URI, and the throwable only
                // carries the code, e.g. a 404 gives the message "ResponseCode: 404".
                listener.onHandleError(response.message() + " uri:" + uri, new Exception("ResponseCode: " + response.code()), requestCode);
            }
            // body().string() already reads and closes the body, so this close matters for the
            // error branch, where the body is never read.
            if (response.body() != null) {
                response.body().close();
            }
        } catch (Exception e) {
            listener.onHandleError(e.getMessage() + " uri: " + uri, e, requestCode);
        }
    }

    /**
     * noCache adds FORCE_NETWORK so the request skips the cache and goes to the network. Unlike
     * POST, the error carries an HttpStatusException, and the catch also takes Errors, not only
     * Exceptions.
     */
    public static void sendGETRequest(@NonNull Uri uri, Headers headers, int requestCode, boolean noCache, @NonNull RequestListener listener) {

        try {

            Request.Builder builder = new Request.Builder()
                    .url(uri.toString());

            if (noCache) {
                builder = builder.cacheControl(CacheControl.FORCE_NETWORK);
            }

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.build();

            Response response = sClient.newCall(request).execute();

            if (response.code() < 400) {
                if (response.cacheResponse() == null) {
                    listener.onHandleResponse(response.body().string(), requestCode);
                } else {
                    listener.onHandleCache(response.body().string(), requestCode);
                }
            } else {
                listener.onHandleError(response.message() + " uri:" +uri, new HttpStatusException(response.code()), requestCode);
            }
            if (response.body() != null) {
                response.body().close();
            }
        } catch (Throwable e) {
            listener.onHandleError(e.getMessage() + " uri: " + uri, e, requestCode);
        }
    }

    /**
     * Sends a HEAD request and reports whether it succeeded.
     *
     * @return true if the response code is below 400, false otherwise or on any error
     */
    public static boolean testHeadRequest(@NonNull Uri uri, Headers headers) {

        try {

            Request.Builder builder = new Request.Builder()
                    .url(uri.toString())
                    .head();

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.build();

            Response response = sClient.newCall(request).execute();

            if (response.code() < 400) {
                return true;
            }
            if (response.body() != null) {
                response.body().close();
            }

        } catch (Throwable throwable) {
            // A missing client or a network failure ends here and falls through to false.
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * Works like testHeadRequest but returns the response headers for a status below 400, and null
     * for an error status or an exception, so callers must check for null.
     */
    public static Headers headRequest(@NonNull Uri uri, Headers headers) {

        try {

            Request.Builder builder = new Request.Builder()
                    .url(uri.toString())
                    .head();

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.build();

            Response response = sClient.newCall(request).execute();

            if (response.code() < 400) {
                return response.headers();
            }
            if (response.body() != null) {
                response.body().close();
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }


    /**
     * Sends no custom headers, and routes success, cache and error results the same way as the
     * POST path.
     */
    public static void sendDeleteRequest(@NonNull Uri uri, int requestCode, @NonNull RequestListener listener) {

        try {

            Request request = new Request.Builder()
                    .url(uri.toString())
                    .delete()
                    .build();

            Response response = sClient.newCall(request).execute();

            if (response.code() < 400) {
                if (response.cacheResponse() == null) {
                    listener.onHandleResponse(response.body().string(), requestCode);
                } else {
                    listener.onHandleCache(response.body().string(), requestCode);
                }
            } else {
                listener.onHandleError(response.message() + " uri:" + uri, new Exception("ResponseCode: " + response.code()), requestCode);
            }
            if (response.body() != null) {
                response.body().close();
            }
        } catch (Throwable throwable) {
            listener.onHandleError(throwable.getMessage() + " uri: " + uri, throwable, requestCode);
        }
    }

    /**
     * Unlike the listener methods, this returns every status, 4xx and 5xx included, as an
     * HttpResponse carrying its code, so callers must check the code themselves; null means the
     * call itself failed.
     */
    public static HttpResponse newGETRequest(@NonNull Uri uri, Headers headers, boolean noCache) {

        HttpResponse httpResponse;

        try {

            Request.Builder builder = new Request.Builder()
                    .url(uri.toString());

            if (noCache) {
                builder = builder.cacheControl(CacheControl.FORCE_NETWORK);
            }

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.build();

            Response response = sClient.newCall(request).execute();

            // The stored uri is the URL of the final request, so it differs from the argument when
            // OkHttp followed a redirect.
            httpResponse = new HttpResponse(response.request().url().toString(), response.body().string(), response.cacheResponse() != null, response.code());

            if (response.body() != null) {
                response.body().close();
            }

            return httpResponse;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as newGETRequest, but the body is sent with PUT; noCache still adds FORCE_NETWORK.
     */
    public static HttpResponse newPutRequest(@NonNull Uri uri, Headers headers, @NonNull RequestBody body, boolean noCache) {

        HttpResponse httpResponse;

        try {

            Request.Builder builder = new Request.Builder()
                    .url(uri.toString());

            if (noCache) {
                builder = builder.cacheControl(CacheControl.FORCE_NETWORK);
            }

            if (headers != null) {
                builder.headers(headers);
            }

            Request request = builder.put(body).build();

            Response response = sClient.newCall(request).execute();

            httpResponse = new HttpResponse(response.request().url().toString(), response.body().string(), response.cacheResponse() != null, response.code());

            if (response.body() != null) {
                response.body().close();
            }

            return httpResponse;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

}

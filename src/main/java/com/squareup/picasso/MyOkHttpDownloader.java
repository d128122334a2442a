/*
 * Lets Picasso download images through an OkHttp 3 client. The constructor derives a builder from
 * the app's client and adds a disk cache, sized by Utils.calculateDiskCacheSize for the default
 * cache directory. load turns Picasso's network policy bits into request cache control and wraps
 * the response body for Picasso. shutdown closes that cache.
 */
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import de.daldazo.servicenative.utils.OkHttpClientBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso's Downloader over okhttp3 (Picasso 2.5.2's own OkHttpDownloader needs okhttp 2). The
 * client is the app's (OkHttpClientBuilder) with Picasso's own disk cache, which lives in this
 * package.
 */
public class MyOkHttpDownloader implements Downloader {

    private final OkHttpClient client;

    public MyOkHttpDownloader(Context context) {
        File cacheDir = Utils.createDefaultCacheDir(context);
        client = OkHttpClientBuilder.from(context).newBuilder()
                .cache(new Cache(cacheDir, Utils.calculateDiskCacheSize(cacheDir)))
                .build();
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // A policy of 0 sets no cache control, so OkHttp's normal HTTP caching rules decide.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // FORCE_CACHE answers from the cache alone. When nothing is cached, OkHttp returns
                // a 504, which the status check below turns into a ResponseException.
                builder.cacheControl(CacheControl.FORCE_CACHE);
            } else {
                CacheControl.Builder cacheControl = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    cacheControl.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    cacheControl.noStore();
                }
                builder.cacheControl(cacheControl.build());
            }
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        // Any status of 300 or more fails the load, and the exception carries both the policy and
        // the code.
        if (responseCode >= 300) {
            // The caller never receives this body, so it is closed before throwing to release the
            // connection.
            response.close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // A non-null cacheResponse means the cache supplied or validated the reply.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody body = response.body();
        // The caller owns the stream and must close it. contentLength is -1 when the length is
        // unknown.
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        // Only the cache is released, and an IOException from closing it is dropped.
        Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}

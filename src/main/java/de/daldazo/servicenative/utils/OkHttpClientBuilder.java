/*
 * Builds an OkHttpClient with fixed timeouts, redirects followed, a size-bounded disk cache in the
 * app cache directory, and a network interceptor that adds a header. from asks createCache for the
 * cache, which combines the directory from createDefaultCacheDir with the size from
 * calculateDiskCacheSize. If the cache cannot be created, the client is built without one.
 */
package de.daldazo.servicenative.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientBuilder {

    /**
     * Both timeouts are in seconds, as applied in from.
     */
    private final static long CONNECT_TIMEOUT = 10L;
    private final static long READ_TIMEOUT = 30L;
    /**
     * The disk cache is always kept between 1 MiB and 2 MiB.
     */
    private static final int MIN_DISK_CACHE_SIZE = 1 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 2 * 1024 * 1024;

    public static OkHttpClient from(Context context) {
        // This stays null when createCache throws an IOException, and cache(null) gives a client
        // without a disk cache.
        Cache cache = null;
        try {
            cache = createCache(context);
        } catch (IOException ignored) {
        }
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .cache(cache)
                .addNetworkInterceptor(createNetworkInterceptor())
                .build();
    }

    private static Cache createCache(Context context) throws IOException {
        File cacheDir = createDefaultCacheDir(context);
        long size = calculateDiskCacheSize(cacheDir);
        return new Cache(cacheDir, size);
    }

    /**
     * The target is 2% of the volume. Example: 1,000,000 blocks of 4096 bytes give 81,920,000,
     * which is clamped to 2,097,152. If StatFs rejects the path, the size stays at the 1 MiB
     * minimum.
     */
    static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long blockCount = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            // Target 2% of the total space.
            size = blockCount * blockSize / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "http-cache");
        // The result of mkdirs is ignored, so the returned directory may not exist.
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }


    static Interceptor createNetworkInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As a network interceptor this runs for each request that reaches the network,
                // and it adds "Connection: close" there.
                Request request = chain.request().newBuilder()
                        .addHeader("Connection", "close")
                        .build();
                return chain.proceed(request);
            }
        };
    }
}

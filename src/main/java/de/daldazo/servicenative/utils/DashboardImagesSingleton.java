/*
 * Keeps the dashboard image list in memory and mirrors it as JSON in the default SharedPreferences
 * under DASHBOARD_IMAGES. getResponse and isDownloaded load the stored list lazily when nothing is
 * held yet, and saveResponse replaces it both in memory and on disk. download queues one hidden,
 * Wi-Fi-only DownloadManager job per image. The instance methods are synchronized on the single
 * instance, so the cached Response is read and replaced under one lock.
 */
package de.daldazo.servicenative.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;

import java.io.File;
import java.util.ArrayList;

public class DashboardImagesSingleton {
    public final static String DASHBOARD_IMAGES = "DashboardImages";

    private static DashboardImagesSingleton ourInstance = new DashboardImagesSingleton();

    /**
     * Null until first loaded or saved; a stored "{}" yields a Response whose data list is empty,
     * because Gson keeps the field's initializer.
     */
    Response response;
    Gson gson = new Gson();

    public static DashboardImagesSingleton getInstance() {
        return ourInstance;
    }

    private DashboardImagesSingleton() {
    }

    public synchronized Response getResponse(Context context) {
        if (response == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            response = gson.fromJson(prefs.getString(DASHBOARD_IMAGES, "{}"), Response.class);
        }
        return response;
    }

    public synchronized void saveResponse(Context context, Response response) {
        this.response = response;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes in the background, but the in-memory copy is already updated, so later
        // reads see the new list at once.
        prefs.edit().putString(DASHBOARD_IMAGES, gson.toJson(response)).apply();
    }

    /**
     * Queues only while downloadId is null, so a second call for a queued image does nothing. The
     * file name is the hash of the android string, e.g. a hash of 12345 gives "12345.jpg" under
     * dashboard/ in the app's external files dir. Static and unsynchronized, it sets fileName and
     * downloadId only on the passed object.
     */
    public static void download(Context context, DownloadManager downloadManager, Uri uri, Image image) {
        if (image.downloadId == null) {
            String file = "" + image.android.hashCode() + ".jpg";
            image.fileName = file;
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .addRequestHeader("Accept", "image/jpeg, image/png;q=0.9")
                    .addRequestHeader("X-AUTH-KEY", context.getString(R.string.token))
                    .setVisibleInDownloadsUi(false)
                    .setAllowedOverRoaming(false)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                    .setDestinationInExternalFilesDir(context, null, "dashboard/" + file);

            image.downloadId = downloadManager.enqueue(request);
        }
    }

    public synchronized boolean isDownloaded(Context context, File file) {
        if (file != null && file.exists()) {
            if (response == null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                response = gson.fromJson(prefs.getString(DASHBOARD_IMAGES, "{}"), Response.class);
            }
            // A file counts as downloaded only if it exists and a stored image has the same file
            // name with its downloaded flag set; this method only reads that flag.
            for (Image image : response.data) {
                if (file.getName().equals(image.fileName) && image.downloaded) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class Response {
        public ArrayList<Image> data = new ArrayList<>();
    }

    public static class Image {
        public String android;
        public String fileName;
        public boolean downloaded;
        public Long downloadId;

        /**
         * Equality and hashing use only android, so entries with the same android value match
         * whatever their download state; android must be non-null or both methods throw.
         */
        @Override
        public boolean equals(Object object) {
            return object instanceof Image && android.equals(((Image) object).android);
        }

        @Override
        public int hashCode() {
            return android.hashCode();
        }
    }
}

/*
 * Runs one-time data migrations when the installed versionCode differs from the one last stored in
 * shared preferences. update compares the two versions and calls upgrade or downgrade. It then
 * stores the current version whether or not a migration failed. The single upgrade step copies the
 * kilometre reading from the newest logbook track into the logbook preferences.
 */
package de.daldazo.servicenative.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

public class Migration {

    public static final String SP_KEY_VERSION = "sp_key_version";

    public static void update(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
        // A missing key gives 0, so a first run also counts as an upgrade from 0.
        int storedVersion = sharedPreferences.getInt(SP_KEY_VERSION, 0);
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;
            if (storedVersion < currentVersion) {
                upgrade(context, sharedPreferences, storedVersion, currentVersion);
            } else if (storedVersion > currentVersion) {
                downgrade(context, sharedPreferences, storedVersion, currentVersion);
            }
            // This runs after either branch and also when the versions are equal. Because upgrade
            // swallows its exceptions, a failed step is not retried on the next start.
            sharedPreferences.edit().putInt(SP_KEY_VERSION, currentVersion).apply();
        } catch (PackageManager.NameNotFoundException e) {
            // this should never happen as this code should run within the current ('this') package
            e.printStackTrace();
        }
    }

    private static void upgrade(Context context, SharedPreferences sharedPreferences, int from, int to) {
        // The step runs only when the update crosses 70. From 65 to 72 it runs; from 70 to 72, or
        // from 50 to 69, it does not.
        if (to >= 70 && from < 70) {
            try {
                upgrade70(context, sharedPreferences);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * migration to version 70
     * - stores the current km derived from the last track
     */
    private static void upgrade70(Context context, SharedPreferences sharedPreferences) {

        // "limit 1" is appended to the sort clause, so only the row with the highest _id is
        // returned.
        Cursor lastTrack = context.getContentResolver().query(LogbookProvider.TRACKS_URI, null, null, null,
                "_id DESC limit 1 ");

        if (lastTrack != null) {
            if (lastTrack.moveToFirst()) {

                int startKmColumn = lastTrack.getColumnIndex("start_km");
                int drivenKmColumn = lastTrack.getColumnIndex("driven_km");

                int startKm = lastTrack.getInt(startKmColumn);
                int drivenKm = lastTrack.getInt(drivenKmColumn);

                // Example: start_km 12000 and driven_km 350 give a current reading of 12350.
                int currentKm = startKm + drivenKm;

                SharedPreferences logbookPrefs = LogbookUtils.getPrefs(context);
                logbookPrefs.edit().putInt("logbook.CURRENT_KM", currentKm).apply();
                // This removes the old start value in a second, separate edit after the new value
                // is stored.
                logbookPrefs.edit().remove("logbook.START_KM").apply();
            }
            // The cursor is closed whether or not it had a row.
            lastTrack.close();
        }
    }


    /**
     * The caller still stores the lower version afterwards, so a later upgrade past 70 runs
     * upgrade70 again.
     */
    private static void downgrade(Context context, SharedPreferences sharedPreferences, int from, int to) {
        // downgrades are not supported
    }


}

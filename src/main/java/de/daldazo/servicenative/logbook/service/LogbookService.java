/*
 * Records a trip while a bound client has started tracking. Binder.startTracking builds a Trip,
 * holds a partial wake lock and connects a GoogleApiClient; once connected, fused location fixes
 * arrive in onLocationChanged. Each fix sets the start point once, may start a geocoder task for
 * the start name, and starts a distance task whose result updates the home-screen widget and is
 * broadcast as ACTION_NOTIFY. stopTracking records goal position, driven km and time, removes
 * location updates and stops the service. updateWidgets rebuilds the widget from mTracking and
 * mCurrentTrip on every call.
 */
package de.daldazo.servicenative.logbook.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.logbook.LogbookMainActivity;
import de.daldazo.servicenative.logbook.LogbookStartActivity;
import de.daldazo.servicenative.logbook.LogbookStopActivity;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.model.Trip;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.logbook.widget.LogbookWidgetProvider;

import java.util.ArrayList;

public class LogbookService extends Service implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Boolean extra read by onStartCommand; when present and true, the command only refreshes the
     * widget and stops the service again if no trip is being tracked.
     */
    public static final String KEY_WIDGET_UPDATE_ONLY = "logbook.WIDGET_UPDATE_ONLY";
    /**
     * Broadcast action sent after each distance calculation, carrying the current distance as the
     * extra driven_km.
     */
    public static final String ACTION_NOTIFY = "de.daldazo.servicenative.NOTIFY";
    /**
     * Location request timing in milliseconds: fixes no more often than every 30000 ms, normally
     * every 60000 ms, and only after the device has moved at least 500 m.
     */
    private static final long THIRTY_SECONDS = 1000 * 30;
    private static final long ONE_MINUTE = 1000 * 60;
    private static final float SMALLEST_DISPLACEMENT = 500.0f; // 500m

    private GoogleApiClient mGoogleApiClient;
    /**
     * Non-null while a start-name lookup is running; onLocationChanged starts at most one at a
     * time and onPostExecute clears it.
     */
    private GeocoderTask mGeocoderTask;
    /**
     * Same single-instance rule for the distance task, so fixes arriving while it runs do not
     * queue extra calculations.
     */
    private DistanceCalculator mDistanceCalulatorTask;
    private Binder mBinder;

    /**
     * Trip being recorded; created by _startTracking and filled in by the location callback, the
     * geocoder task and _stopTracking.
     */
    private Trip mCurrentTrip;

    private SharedPreferences mLogbookPreferences;
    private PowerManager.WakeLock mWakeLock;
    private boolean mTracking = false;
    /**
     * Latest fix received; serves as the distance end point and as the goal position fallback when
     * stopping.
     */
    private Location mCurrentLocation;
    /**
     * Distance from the start point in km as last computed; added to the stored odometer for the
     * widget and reset to 0 on stop.
     */
    private int mDrivenKm;

    @TargetApi(11)
    @Override
    public void onLocationChanged(Location location) {
        // getLastLocation can return null, so a null fix changes nothing.
        if (location != null) {
            mCurrentLocation = location;
            if (mCurrentTrip != null) {
                // Only the first fix after a trip starts becomes its start point; later fixes
                // leave it untouched.
                if ((mCurrentTrip.start_lat == null) || (mCurrentTrip.start_lng == null)) {
                    mCurrentTrip.start_lat = mCurrentLocation.getLatitude();
                    mCurrentTrip.start_lng = mCurrentLocation.getLongitude();
                }
                // A lookup starts only when none is running and the trip has no start name yet, so
                // later fixes retry while start_name stays null.
                if ((mGeocoderTask == null) && (mCurrentTrip.start_name == null)) {
                    mGeocoderTask = new GeocoderTask();
                    // From API 11 the task runs on the thread pool, so the geocoder and distance
                    // tasks run in parallel instead of queuing on the serial executor.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        mGeocoderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mGeocoderTask.execute();
                    }
                }
                // Recomputed from the newest fix whenever no calculation is in flight.
                if (mDistanceCalulatorTask == null) {
                    mDistanceCalulatorTask = new DistanceCalculator();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        mDistanceCalulatorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mDistanceCalulatorTask.execute();
                    }
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = LocationRequest.create()
                .setFastestInterval(THIRTY_SECONDS)
                .setInterval(ONE_MINUTE)
                .setSmallestDisplacement(SMALLEST_DISPLACEMENT)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // On API 23 and later coarse location must be granted at runtime; without it no fixes are
        // requested and the trip gets no coordinates.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known fix is fed in first so the start point can be set before the first
            // scheduled update arrives.
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the tracking methods through this Binder; it is null after onDestroy.
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain start, as sent by Binder.startTracking, does nothing here but puts the service
        // in the started state so it keeps running after clients unbind.
        if ((intent != null)
                && intent.hasExtra(KEY_WIDGET_UPDATE_ONLY)
                && intent.getBooleanExtra(KEY_WIDGET_UPDATE_ONLY, true)) {
            updateWidgets();
            if (!mTracking) {
                // Without an active trip nothing needs the service after the widget refresh.
                stopSelf();
            }
        }
        // The system does not recreate the service after killing its process, so an in-memory trip
        // is not restored.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new Binder();
        // Preferences must be loaded before updateWidgets, which reads the stored odometer from
        // them.
        mLogbookPreferences = LogbookUtils.getPrefs(this);
        updateWidgets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinder != null) {
            mBinder = null;
        }
        if (mGeocoderTask != null) {
            mGeocoderTask.cancel(true);
            mGeocoderTask = null;
        }
    }

    /**
     * mTracking and the trip are set before updateWidgets so the widget shows the stop button,
     * which hands the trip's start km and usage to the stop screen. The trip exists before
     * connect(), so the first fix finds a trip to fill in.
     */
    private void _startTracking(int currentKm, boolean privateUsage, String purpose) {
        mTracking = true;
        requestWakeLock();
        mCurrentTrip = new Trip();
        int julianDay = LogbookUtils.getJulianDay(System.currentTimeMillis());
        long startTime = System.currentTimeMillis();
        mCurrentTrip.julian_day = julianDay;
        mCurrentTrip.start_km = currentKm;
        mCurrentTrip.private_usage = privateUsage;
        mCurrentTrip.purpose = purpose;
        mCurrentTrip.start_time = startTime;
        updateWidgets();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private boolean _isTracking() {
        return mTracking;
    }

    private Trip _getTrackingData() {
        return mCurrentTrip;
    }

    @TargetApi(23)
    private void _stopTracking(int endKm, boolean privateUsage, String purpose) {
        // Cleared before updateWidgets so the widget switches back to the start button.
        mTracking = false;
        updateWidgets();
        releaseWakeLock();
        Location location = null;
        // A fresh last-known fix is preferred; if the client is not connected or permission is
        // missing, the latest fix from onLocationChanged is used, and with neither the goal stays
        // unset.
        if (mGoogleApiClient.isConnected() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (location != null) {
            mCurrentTrip.goal_lat = location.getLatitude();
            mCurrentTrip.goal_lng = location.getLongitude();
        } else if (mCurrentLocation != null) {
            mCurrentTrip.goal_lat = mCurrentLocation.getLatitude();
            mCurrentTrip.goal_lng = mCurrentLocation.getLongitude();
        }
        // Example: start_km 12000 and endKm 12035 give driven_km 35, replacing the location-based
        // estimate written by the distance task.
        mCurrentTrip.driven_km = endKm - mCurrentTrip.start_km;
        mCurrentTrip.private_usage = privateUsage;
        mCurrentTrip.purpose = purpose;
        mCurrentTrip.goal_time = System.currentTimeMillis();
        // Updates are removed only while connected; disconnect is called in either case.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        // Reset so a later widget refresh adds no distance from this trip.
        mDrivenKm = 0;
        // Ends the started state; the service is destroyed once no client remains bound.
        stopSelf();
    }

    private void requestWakeLock() {
        // The null check keeps at most one lock held, so the single release in releaseWakeLock
        // undoes it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // A partial lock keeps the CPU running with the screen off so location callbacks
            // continue during the trip.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisWidget = new ComponentName(this, LogbookWidgetProvider.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.logbook_widget);
        // Odometer stored under logbook.CURRENT_KM, or 0 if never stored.
        int currentKm = mLogbookPreferences.getInt("logbook.CURRENT_KM", 0);
        Bundle bundle = new Bundle();
        if (mTracking) {
            remoteViews.setImageViewResource(R.id.logbook_widget_button, R.drawable.widget_icon_stop);
            remoteViews.setViewVisibility(R.id.logbook_widget_progress, View.VISIBLE);
            // While tracking the widget shows stored odometer plus distance so far, e.g. 12000 + 7
            // = 12007 Km, and the stop screen receives 12007 as KM.
            if (mDrivenKm > 0) {
                currentKm = currentKm + mDrivenKm;
            }
            remoteViews.setTextViewText(R.id.logbook_widget_driven_km, mDrivenKm + " Km");
            remoteViews.setImageViewBitmap(R.id.logbook_widget_km_start, getKmBitmap(currentKm));
            bundle.putInt("KM", currentKm);
            // The stop screen gets the trip's start km, usage type and, for non-private trips
            // only, the purpose.
            bundle.putInt(LogbookStopActivity.START_KM, mCurrentTrip.start_km);
            bundle.putBoolean(LogbookStopActivity.PRIVATE_USAGE, mCurrentTrip.private_usage);
            if (!mCurrentTrip.private_usage) {
                bundle.putString(LogbookStopActivity.PURPOSE, mCurrentTrip.purpose);
            }
            remoteViews.setOnClickPendingIntent(R.id.logbook_widget_button, getPendingIntent(bundle, LogbookMainActivity.class, LogbookStopActivity.class));
        } else {
            remoteViews.setImageViewResource(R.id.logbook_widget_button, R.drawable.widget_icon_start);
            remoteViews.setViewVisibility(R.id.logbook_widget_progress, View.INVISIBLE);
            remoteViews.setTextViewText(R.id.logbook_widget_driven_km, "");
            remoteViews.setImageViewBitmap(R.id.logbook_widget_km_start, getKmBitmap(currentKm));
            bundle.putInt("KM", currentKm);
            remoteViews.setOnClickPendingIntent(R.id.logbook_widget_button, getPendingIntent(bundle, LogbookMainActivity.class, LogbookStartActivity.class));
        }
        // Tapping elsewhere on the widget opens the main logbook screen with the same extras.
        remoteViews.setOnClickPendingIntent(R.id.logbook_widget_layout, getPendingIntent(bundle, LogbookMainActivity.class));
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

    private Intent getDashboardIntent() {
        // Root of every back stack built by getPendingIntent.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    private PendingIntent getPendingIntent(Bundle extras, Class<?>... activityClasses) {
        Intent dashboardIntent = getDashboardIntent();

        // Stack order is dashboard first, then each given activity in order; the last one is shown
        // and Back walks toward the dashboard.
        ArrayList<Intent> intents = new ArrayList<>(activityClasses.length + 1);
        intents.add(dashboardIntent);

        for (Class<?> clazz : activityClasses) {
            Intent intent = new Intent(this, clazz);
            intent.setAction(clazz.getName());
            intent.putExtras(extras);
            intents.add(intent);
        }

        // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so each widget refresh
        // hands out the current extras.
        return PendingIntent.getActivities(this,
                0,
                intents.toArray(new Intent[intents.size()]),
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private Bitmap getKmBitmap(int km) {
        String text = String.valueOf(km) + " " + "Km";
        int textSizeLarge = getResources().getDimensionPixelSize(R.dimen.logbook_km_large);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(getResources().getColor(R.color.blue_500));
        paint.setTextSize(textSizeLarge);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Width is the measured text's right edge and height is the text size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(textBounds.right, textSizeLarge, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        // The baseline sits on the bitmap's bottom edge so glyphs fill the height above it.
        canvas.drawText(text, 0, bitmap.getHeight(), paint);
        return bitmap;
    }

    private void saveTripInDatabase(Trip trip) {
        ContentResolver cr = getContentResolver();
        Uri uri = cr.insert(LogbookProvider.TRACKS_URI, trip.toContentValues());
        new BackupManager(this).dataChanged();
        Toast.makeText(this, R.string.logbook_details_alert_saved, Toast.LENGTH_SHORT).show();
        Intent service = new Intent(this, AddressService.class);
        service.putExtra("goal_lat", trip.goal_lat);
        service.putExtra("goal_lng", trip.goal_lng);
        service.putExtra("_id", uri.getLastPathSegment());
        startService(service);
    }

    /**
     * Local binder: bound clients in the same process call the tracking methods directly on their
     * own thread.
     */
    public class Binder extends android.os.Binder {

        public boolean isTracking() {
            return _isTracking();
        }

        /**
         * The trip is set up first, then the service is started explicitly so it outlives the
         * binding until _stopTracking calls stopSelf.
         */
        public void startTracking(Context context, int startKm, boolean privateUsage, String purpose) {
            _startTracking(startKm, privateUsage, purpose);
            Intent intent = new Intent(context, LogbookService.class);
            context.startService(intent);
        }

        public Trip getTrackingData() {
            return _getTrackingData();
        }

        public void stopTracking(int endKm, boolean privateUsage, String purpose) {
            _stopTracking(endKm, privateUsage, purpose);
        }

    }

    private class GeocoderTask extends AsyncTask<Void, Void, Address> {

        @Override
        protected Address doInBackground(Void... params) {
            // Runs off the main thread because geocoding can block; it reads the latest fix when
            // it runs, not necessarily the one that started it.
            return LogbookUtils.getAddress(new Geocoder(LogbookService.this), mCurrentLocation);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute()
         */
        @Override
        protected void onPostExecute(Address address) {
            // Checked again on the main thread because the trip may have ended or been named while
            // the lookup ran.
            if (mCurrentTrip != null && mCurrentTrip.start_name == null) {
                mCurrentTrip.start_name = LogbookUtils.formatAddress(address);
            }
            // Cleared so the next fix may start another lookup if the name is still missing.
            mGeocoderTask = null;
        }
    }

    private class DistanceCalculator extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            // Returns 0 until a trip with a start point exists; otherwise the
            // LogbookUtils.getDistance result between the start point and the latest fix.
            return mCurrentTrip == null
                    ? 0
                    : mCurrentTrip.start_lat == null || mCurrentTrip.start_lng == null
                    ? 0
                    : LogbookUtils.getDistance(
                    mCurrentTrip.start_lat,
                    mCurrentTrip.start_lng,
                    mCurrentLocation.getLatitude(),
                    mCurrentLocation.getLongitude());
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute()
         */
        @Override
        protected void onPostExecute(Integer result) {
            // Applied only while tracking, so a calculation finishing after stop does not
            // overwrite the odometer-based driven_km.
            if (mCurrentTrip != null && mTracking) {
                mCurrentTrip.driven_km = result.intValue();
                mDrivenKm = result.intValue();
                updateWidgets();
            }
            // Cleared even when the result is discarded, so the next fix can start a new
            // calculation; the broadcast is sent in both cases.
            mDistanceCalulatorTask = null;
            Intent intent = new Intent();
            intent.setAction(ACTION_NOTIFY);
            intent.putExtra("driven_km", result);
            sendBroadcast(intent);
        }
    }

}

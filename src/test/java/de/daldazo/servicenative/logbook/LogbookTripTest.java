/*
 * Robolectric tests that drive the logbook from start to saved trip: a trip is begun from the main
 * screen, the dashboard or the home-screen widget, fed simulated location fixes, stopped and then
 * read back from the tracks provider. Two shadows stand in for the device. The geocoder returns a
 * street derived from the latitude, and a provider-wide widget update is passed on to the ids
 * bound to that provider. Before each test, inline() makes background tasks run on the calling
 * thread, so each Host.idle() after a click already sees their results. The static helpers read
 * views, feed the LocationManager and assert that exactly one trip row exists.
 */
package de.daldazo.servicenative.logbook;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.logbook.widget.LogbookWidgetProvider;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The shadows named in Config replace Geocoder and AppWidgetManager for every test in this class,
 * not just the widget test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LogbookTripTest.Places.class, LogbookTripTest.Launcher.class})
public class LogbookTripTest {
    // Every test reaches the application, its activities and its services through this rule and
    // its static helpers.
    @Rule public Host host = new Host();

    @Before
    public void setUp() {
        // This runs before each test, so no test waits on a background executor for a loader or
        // task result.
        inline();
    }

    /** The host's geocoder: the point (lat, lng) lies in "Weg <lat*100>, Berlin". */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.GERMANY);
            // Latitude 52.50 × 100 gives 5250. Math.round absorbs floating error such as
            // 5249.999…, so the saved names read "Weg 5250, Berlin" and "Weg 5260, Berlin".
            address.setAddressLine(0, "Weg " + Math.round(lat * 100));
            address.setAddressLine(1, "Berlin");
            return Collections.singletonList(address);
        }
    }

    /** The home screen's part: a provider's update reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // This routes the by-provider update to the per-id overload, so the shadow records
            // views for each id bound to the provider. getViewFor(7) reads those views in the
            // widget test.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void aTripIsStartedTrackedAndSavedFromTheHomeScreen() throws Exception {
        shadowOf(Host.app()).grantPermissions(ACCESS_COARSE_LOCATION);
        // The trip starts from this stored mileage: the main screen shows "12000 km" and the start
        // screen prefills "12000".
        LogbookUtils.getPrefs(Host.app()).edit().putInt(LogbookUtils.KEY_CURRENT_KM, 12000).apply();
        host.bindable(LogbookService.class);
        LogbookMainActivity main = host.launch(new Intent(Host.app(), LogbookMainActivity.class));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("12000 km", text(main, R.id.logbook_mileage));

        main.findViewById(R.id.logbook_start_trip_btn).performClick();
        Activity start = host.follow();
        assertEquals("12000", text(start, R.id.mileage));
        business(start, "Customer visit");
        start.findViewById(R.id.start).performClick();
        Host.idle();
        fix(52.50, 13.40, 0);
        // The looper clock moves two minutes between fixes, matching the 120000 ms gap between the
        // fix times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        fix(52.60, 13.40, 120000);
        // 11.1 km as the crow flies, times 1.5 (the distance service is out of reach)
        assertEquals(16, lastNotify().getIntExtra("driven_km", -1));
        // The main screen adds the running trip's km to the stored 12000. 11.1 × 1.5 = 16.65 shows
        // up as 16, so the fraction is dropped.
        assertEquals("12016 km", text(main, R.id.logbook_mileage));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logbook_stop_trip_btn).getVisibility());

        main.findViewById(R.id.logbook_stop_trip_btn).performClick();
        Activity stop = host.follow();
        assertEquals("12016", text(stop, R.id.mileage));
        assertEquals("Customer visit", purpose(stop).getText().toString());
        ((TextView) stop.findViewById(R.id.mileage)).setText("12020");
        stop.findViewById(R.id.save).performClick();
        Host.idle();
        // The services started by the save run before the provider and preferences are checked.
        host.runServices();

        ContentValues trip = onlyTrip();
        assertEquals(12000, (int) trip.getAsInteger("start_km"));
        assertEquals(20, (int) trip.getAsInteger("driven_km"));
        assertEquals(0, (int) trip.getAsInteger("private_usage"));
        assertEquals("Customer visit", trip.getAsString("purpose"));
        // Latitudes are stored as integer millionths of a degree: 52.50 × 1,000,000 = 52500000.
        assertEquals(52500000, (int) trip.getAsInteger("start_lat"));
        assertEquals("Weg 5250, Berlin", trip.getAsString("start_name"));
        assertEquals("Weg 5260, Berlin", trip.getAsString("goal_name"));
        assertEquals(12020, LogbookUtils.getPrefs(Host.app()).getInt(LogbookUtils.KEY_CURRENT_KM, 0));
    }

    @Test
    public void theDashboardPageShowsTheKmOfTheRunningTrip() {
        shadowOf(Host.app()).grantPermissions(ACCESS_COARSE_LOCATION);
        Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", 0).edit().putInt("SP_KEY_AGB_REV", 1000).apply();
        LogbookService service = host.bindable(LogbookService.class);
        host.bindable(ParkTimerNotificationService.class);
        ((LogbookService.Binder) service.onBind(null)).startTracking(Host.app(), 300, true, "Private");
        Host.idle();
        fix(52.50, 13.40, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        fix(52.60, 13.40, 120000);

        Activity dashboard = host.launch(new Intent(Host.app(), DashboardActivity.class));
        Host.idle();
        // After the first two fixes the dashboard shows the same 16 km as the main screen.
        assertEquals("16 km", text(dashboard, R.id.km));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        fix(52.70, 13.40, 240000);
        // The third fix lies 0.20° north of the first, about 22.2 km × 1.5 = 33.3, shown as 33.
        // The page updates while it stays open.
        assertEquals("33 km", text(dashboard, R.id.km));
        dashboard.findViewById(R.id.to_logbook).performClick();
        assertEquals(LogbookMainActivity.class, host.follow().getClass());
    }

    @Test
    public void aTripWithoutLocationIsSavedAndADismissedOneIsNot() {
        LogbookService service = host.bindable(LogbookService.class);
        LogbookService.Binder binder = (LogbookService.Binder) service.onBind(null);
        // The first trip is dismissed and the second saved. onlyTrip's check for exactly one row
        // shows that a dismissed trip leaves nothing behind.
        for (int id : new int[] {R.id.dismiss, R.id.save}) {
            binder.startTracking(Host.app(), 300, true, "Private");
            Host.idle();
            Activity stop = host.launch(new Intent(Host.app(), LogbookStopActivity.class)
                    .putExtra(LogbookStopActivity.START_KM, 300).putExtra(LogbookStopActivity.KM, 310));
            stop.findViewById(id).performClick();
            Host.idle();
            assertFalse(binder.isTracking());
        }
        ContentValues trip = onlyTrip();
        // No location permission is granted here, so driven_km comes only from the extras: 310 −
        // 300 = 10. goal_lat stays 0.
        assertEquals(10, (int) trip.getAsInteger("driven_km"));
        assertEquals(1, (int) trip.getAsInteger("private_usage"));
        assertEquals(0, (int) trip.getAsInteger("goal_lat"));
        Activity detail = host.launch(new Intent(Host.app(), LogbookDetailActivity.class)
                .putExtra(LogbookDetailActivity.KEY_TRIP_ID, (long) trip.getAsLong("_id")));
        // The detail screen writes "10km" with no space, unlike the main screen's "12000 km".
        assertEquals("10km", text(detail, R.id.logbook_detail_driven_km));
    }

    @Test
    public void aTooLongMileageIsMarkedInsteadOfCrashing() {
        Activity detail = host.launch(new Intent(Host.app(), LogbookDetailActivity.class)
                .putExtra(LogbookDetailActivity.KEY_MINIMUM_KM, 1080).putExtra(LogbookDetailActivity.KEY_MAXIMUM_KM, 1100));
        EditText start = detail.findViewById(R.id.logbook_detail_start_mileage);
        // 10800000000 is larger than an int can hold (2147483647), and the field must show it in
        // red rather than throw while parsing.
        start.setText("10800000000");
        assertEquals(Color.RED, start.getCurrentTextColor());
        // Only the field with the bad value is marked; the goal mileage keeps its normal white.
        assertEquals(Color.WHITE, ((TextView) detail.findViewById(R.id.logbook_detail_goal_mileage)).getCurrentTextColor());
    }

    @Test
    public void theWidgetStartsAndStopsABusinessTrip() throws Exception {
        shadowOf(Host.app()).grantPermissions(ACCESS_COARSE_LOCATION);
        LogbookUtils.getPrefs(Host.app()).edit().putInt(LogbookUtils.KEY_CURRENT_KM, 500).apply();
        host.bindable(LogbookService.class);
        AppWidgetManager widgets = AppWidgetManager.getInstance(Host.app());
        ShadowAppWidgetManager shadowWidgets = shadowOf(widgets);
        // Widget id 7 is bound to the logbook provider, so the update broadcast and the Launcher
        // shadow give it views to tap.
        shadowWidgets.bindAppWidgetId(7, new ComponentName(Host.app(), LogbookWidgetProvider.class));
        Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(Host.app(), LogbookWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        // The update broadcast may start services; running them here lets the widget get its views
        // before the first tap.
        host.runServices();

        Activity start = tap(shadowWidgets.getViewFor(7));
        assertEquals(LogbookStartActivity.class, start.getClass());
        assertEquals("500", text(start, R.id.mileage));
        business(start, "Delivery");
        start.findViewById(R.id.start).performClick();
        Host.idle();
        // This forgets the services started so far, so what the stop tap starts is not mixed with
        // the start tap.
        shadowOf(Host.app()).clearStartedServices();

        Activity stop = tap(shadowWidgets.getViewFor(7));
        assertEquals(LogbookStopActivity.class, stop.getClass());
        assertEquals("Delivery", purpose(stop).getText().toString());
        ((TextView) stop.findViewById(R.id.mileage)).setText("");
        stop.findViewById(R.id.save).performClick();
        Host.idle();

        ContentValues trip = onlyTrip();
        assertEquals(0, (int) trip.getAsInteger("private_usage"));
        assertEquals("Delivery", trip.getAsString("purpose"));
        assertEquals(0, (int) trip.getAsInteger("driven_km"));
    }

    /** Taps the widget's start/stop button; creates the screen it opens over the dashboard and home. */
    private Activity tap(View widget) {
        widget.findViewById(R.id.logbook_widget_button).performClick();
        Host.idle();
        // Only the intent read here is launched; the other started activities are cleared so a
        // later tap reads its own.
        Intent top = shadowOf(Host.app()).getNextStartedActivity();
        shadowOf(Host.app()).clearNextStartedActivities();
        return host.launch(top);
    }

    /** Picks the business page of the purpose pager and types the purpose. */
    static void business(Activity activity, String purpose) {
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).performClick();
        // Idling lets the page switch settle before purpose() searches the pager for the field.
        Host.idle();
        purpose(activity).setText(purpose);
    }

    // Returns the first EditText among the pager's direct children. It throws an AssertionError
    // when there is none, so the test fails with a clear message rather than a cast or null error.
    static EditText purpose(Activity activity) {
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof EditText) {
                return (EditText) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no purpose field");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A location fix from the device, t ms after the first. */
    private static void fix(double lat, double lng, long t) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A fixed base plus t gives the fixes times exactly t ms apart. elapsedRealtimeNanos
        // follows the looper clock that idleFor advances.
        location.setTime(1500000000000L + t);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) Host.app().getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling delivers the simulated location to the listeners before the caller checks any
        // value.
        Host.idle();
    }

    // Later ACTION_NOTIFY broadcasts overwrite earlier ones, so this returns the most recent one,
    // or null if none was sent.
    private static Intent lastNotify() {
        Intent last = null;
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            if (LogbookService.ACTION_NOTIFY.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /** The app's AsyncTasks and loaders run at once on the calling thread, so that each idle sees their results. */
    static void inline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static ContentValues onlyTrip() {
        // All columns are queried so the caller can read _id, names, coordinates and km from one
        // row.
        Cursor cursor = Host.app().getContentResolver().query(LogbookProvider.TRACKS_URI, new String[] {"*"}, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        // The cursor is closed before returning; callers get a detached ContentValues copy of the
        // single row.
        cursor.close();
        return values;
    }
}

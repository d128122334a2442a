/*
 * Robolectric tests that drive the parking screen: remembering a spot picked by dragging the map,
 * forgetting it together with notes and photo, routing on foot to it, keeping notes between
 * visits, storing a camera photo, and the park timer with its alarms and notifications, plus the
 * timer service bound on its own. Most tests start through launch, which makes AsyncTasks run
 * inline, makes the timer service bindable, grants coarse location and sets a last known GPS fix
 * before the activity starts. Results are read back from the shared preferences file, the shadow
 * alarm and notification managers and the screen's views, through the small static helpers at the
 * end.
 */
package de.daldazo.servicenative.parking;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.fix;
import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.wissenswerft.widgets.wheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executor;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.ExtLocationFragment;

@RunWith(RobolectricTestRunner.class)
public class ParkingTest {
    @Rule public Host host = new Host();

    /**
     * The map is dragged 200 pixels down from a fix at 52.4227, and then a new GPS fix further
     * south at 52.40 arrives; the remembered spot must be the dragged map centre, north of the
     * start, and not the later fix.
     */
    @Test
    public void rememberKeepsTheSpotPickedOnTheMap() {
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        ExtLocationFragment map = (ExtLocationFragment) activity.getFragmentManager().findFragmentById(R.id.myLocationFragment);
        drag(activity, map.getView(), 0, 200);
        // A location update after the map was moved by hand; the assertions below require that it
        // does not move the picked centre back.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(52.40, 10.7865));
        Host.idle();
        // Read before the click, so the value compared is the centre the button stores.
        double picked = map.getLocation().latitude;
        click(activity.findViewById(R.id.memorizeForgetButton));

        assertTrue(picked > 52.425);
        // The latitude is stored as a float, so it can differ from the double in its last digits;
        // near 52.4 one float step is about 4e-6, inside the 1e-5 tolerance.
        assertEquals(picked, prefs().getFloat("parking.LATITUDE", 0), 1e-5);
        // With a spot stored, the same button becomes the forget button.
        assertEquals(activity.getString(R.string.parking_button_forget_location), ((TextView) activity.findViewById(R.id.memorizeForgetButton)).getText());
    }

    /**
     * A stored spot with notes, thumbnail path and full-size path; forgetting with the dialog's
     * check box ticked has to remove every one of those keys and hide the route button.
     */
    @Test
    public void forgetWithExtrasDropsNotesAndPhoto() {
        // commit writes synchronously, so the values are in place before the activity reads them
        // at launch.
        prefs().edit().putFloat("parking.LATITUDE", 52.4227f).putFloat("parking.LONGITUDE", 10.7865f).putString("parking_notes", "Level 3")
                .putString("parking_image", "/photos/thumb.jpg").putString("parking_big", "/photos/big.jpg").commit();
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        // Because a spot is already stored, this click opens a confirmation dialog instead of
        // saving.
        click(activity.findViewById(R.id.memorizeForgetButton));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the check box before confirming is what extends the forget to the notes and
        // photo in this test.
        click(confirm.findViewById(R.id.parking_checkBox));
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        for (String key : new String[]{"parking.LATITUDE", "parking_notes", "parking_image", "parking_big"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.routeButton).getVisibility());
    }

    @Test
    public void routeLeadsOnFootToTheCar() {
        prefs().edit().putFloat("parking.LATITUDE", 52.4227f).putFloat("parking.LONGITUDE", 10.7865f).commit();
        install(Intent.ACTION_VIEW, "google.navigation");
        // The device fix at 52.40, 10.70 differs from the stored spot, so the target can only come
        // from the preferences.
        ParkingActivity activity = launch(host, 52.40, 10.70);
        click(activity.findViewById(R.id.routeButton));
        // The stored values are floats, and widening them to double gives more digits than
        // 52.4227, so the expected URI is built with the same cast; mode=w asks for walking
        // directions.
        assertEquals("google.navigation:q=" + (double) 52.4227f + "," + (double) 10.7865f + "&mode=w",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notesAreKeptForTheNextVisit() {
        // The activity is built here without launch, so the timer service is made bindable by hand
        // before setup.
        host.bindable(ParkTimerNotificationService.class);
        ActivityController<ParkingActivity> visit = Robolectric.buildActivity(ParkingActivity.class).setup();
        ((EditText) visit.get().findViewById(R.id.notes)).setText("Level 3, next to the lift");
        // A full teardown to onDestroy, after which the second visit must read the notes back from
        // storage.
        visit.pause().stop().destroy();
        ParkingActivity next = launch(host, 52.4227, 10.7865);
        assertEquals("Level 3, next to the lift", ((EditText) next.findViewById(R.id.notes)).getText().toString());
    }

    @Test
    public void notesAreStoredWhenTheScreenIsLeft() {
        host.bindable(ParkTimerNotificationService.class);
        ActivityController<ParkingActivity> visit = Robolectric.buildActivity(ParkingActivity.class).setup();
        ((EditText) visit.get().findViewById(R.id.notes)).setText("Level 3, next to the lift");
        // after onStop the system may end the process without calling onDestroy
        visit.pause().stop();
        // Read straight from the preferences file, so the value must already have been written by
        // the time onStop returned.
        assertEquals("Level 3, next to the lift", prefs().getString("parking_notes", null));
    }

    @Test
    public void photoFromTheCameraIsKeptWithTheSpot() {
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        // A 64 by 48 bitmap in the "data" extra is how a camera answers ACTION_IMAGE_CAPTURE with
        // a thumbnail.
        takePhoto(activity, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        // The thumbnail path must name a file that exists; the full-size path is only checked by
        // its ending.
        assertTrue(new File(prefs().getString("parking_image", "")).isFile());
        assertTrue(prefs().getString("parking_big", "").endsWith("/ParkingPhoto/base"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parking_photo).getVisibility());
    }

    /**
     * A second photo, this time a file Uri to a picture exactly as wide and tall as the photo
     * view, replaces the first; the bitmap then shown must not be recycled.
     */
    @Test
    public void aPictureOfTheThumbnailsSizeIsKeptAsTheThumbnail() throws Exception {
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        takePhoto(activity, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        ImageView photoView = (ImageView) activity.findViewById(R.id.parking_photo);
        File picture = new File(Host.app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Sized from the view as laid out after the first photo, so the picture matches the
            // view's current size.
            Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setData instead of the "data" extra, so this result arrives as a picture at a Uri.
        takePhoto(activity, new Intent().setData(Uri.fromFile(picture)));

        assertFalse(((BitmapDrawable) photoView.getDrawable()).getBitmap().isRecycled());
    }

    /** The camera app is picked on the photo button and answers with the result. */
    static void takePhoto(ParkingActivity activity, Intent result) {
        // A camera activity answering ACTION_IMAGE_CAPTURE is registered so the app list offered
        // by the photo button has an entry to pick.
        ComponentName camera = new ComponentName("app.camera", "app.camera.Main");
        // addActivityIfNotPresent keeps a second call, as in the thumbnail-size test, from adding
        // the component twice.
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        click(activity.findViewById(R.id.editButton));
        // The app list is the first child of the dialog's custom view; position 0 is taken as the
        // camera.
        ListView apps = (ListView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
        apps.performItemClick(null, 0, 0);
        // The capture intent the activity started for a result is answered with RESULT_OK and the
        // given intent.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
        // One second of main-looper time lets work posted while handling the result run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void timerCountsDownWarnsAndEnds() {
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        // Taken before setTimer, so the end alarm may lie up to 2 seconds from it to allow for the
        // time the dialog takes.
        long end = System.currentTimeMillis() + 10 * 60000;
        setTimer(activity, 2, 1);

        // Read once and reused when firing below; index 0 is the warning and index 1 the end, the
        // warning lying 300000 ms before the end.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        assertEquals(TimerManager.ACTION_FINISHING, shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
        assertEquals(TimerManager.ACTION_FINISHED, shadowOf(alarms.get(1).operation).getSavedIntent().getAction());
        assertEquals(5 * 60000, alarms.get(1).triggerAtTime - alarms.get(0).triggerAtTime);
        assertEquals(end, alarms.get(1).triggerAtTime, 2000);

        // After one second the ongoing countdown with id 100 and the screen both show 00:09:5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(notification(100).startsWith("Parking time left: 00:09:5"));
        assertTrue(((TextView) activity.findViewById(R.id.parkindTimerText)).getText().toString().startsWith("00:09:5"));
        // Firing the warning alarm posts notification 0 with the expires-in-5 text.
        alarms().fireAlarm(alarms.get(0));
        Host.idle();
        assertEquals(activity.getString(R.string.parking_notification_timer_expires_in_s, "5"), notification(0));
        // The last of the content intent's saved intents is the screen that opens, and it has to
        // be the parking screen.
        Intent[] opens = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntents();
        assertEquals(ParkingActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // Ten minutes later the countdown has reached zero, its notification is gone and the
        // screen reads 00:00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(notification(100));
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.parkindTimerText)).getText().toString());
        // The end alarm then replaces notification 0 with the expired text.
        alarms().fireAlarm(alarms.get(1));
        Host.idle();
        assertEquals(activity.getString(R.string.parking_notification_timer_expired), notification(0));
    }

    @Test
    public void cancelStopsTimerAlarmsAndNotifications() {
        ParkingActivity activity = launch(host, 52.4227, 10.7865);
        setTimer(activity, 2, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity.findViewById(R.id.parkingTimerButton));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(notification(100));
        assertEquals(activity.getString(R.string.parking_timer_set_timer), ((TextView) activity.findViewById(R.id.parkingTimerButton)).getText());
    }

    @Test
    public void serviceStopsEachTimerAtItsEnd() {
        ParkTimerNotificationService.Binder timer = (ParkTimerNotificationService.Binder) host.bindable(ParkTimerNotificationService.class).onBind(null);
        // The end alarm of a timer set before this service was created.
        timer.stopParkTimer();
        for (int i = 0; i < 2; i++) {
            timer.startParkTimer(Host.app(), System.currentTimeMillis() + 3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(notification(100));
            assertEquals(0, timer.getRemainingMillis());
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Prepares what the parking screen reads at start and launches it: the background part of each
     * AsyncTask runs on the calling thread, the timer service can be bound, coarse location is
     * granted and the GPS last known location is lat, lng.
     */
    static ParkingActivity launch(Host host, double lat, double lng) {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable command) {
                command.run();
            }
        });
        host.bindable(ParkTimerNotificationService.class);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix the screen starts from; tests pass the car's spot or, as the route test does, a
        // different place.
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
        return host.launch(new Intent(Host.app(), ParkingActivity.class));
    }

    /** The timer dialog, with the wheels at the given minutes and reminder items, started. */
    static void setTimer(ParkingActivity activity, int minutesItem, int reminderItem) {
        click(activity.findViewById(R.id.parkingTimerButton));
        // The wheels are set by item index, not by value; the timer test's assertions show that
        // items 2 and 1 give a 10-minute timer with a 5-minute warning.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(minutesItem);
        ((WheelView) dialog.findViewById(R.id.notification)).setCurrentItem(reminderItem);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A finger drags across the middle of the view by dx, dy pixels. */
    public static void drag(android.app.Activity activity, View view, int dx, int dy) {
        // getLocationInWindow gives window coordinates, matching the decor view the events are
        // sent to; x and y are the view's centre.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // One DOWN, ten MOVE events 10 ms apart each a tenth further, and an UP at the full offset
        // 200 ms after the start; for dy 200 each step adds 20 pixels.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Host.idle();
    }

    /**
     * The preferences file the parking keys are read from; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", 0);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The text of the notification with this id, or null. */
    static String notification(int id) {
        android.app.Notification notification = notifications().getNotification(id);
        // The text comes from the EXTRA_TEXT extra, for example "Parking time left: 00:09:5x" for
        // id 100.
        return notification == null ? null : notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString();
    }
}

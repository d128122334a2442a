/*
 * Drives ExtLocationFragment through Robolectric on the screens that embed it, with the last known
 * fix and the permission state set on the shadows before each launch. One test walks the rationale
 * dialog, the permission request and the granted callback through to a located, geocoded map. One
 * checks that the camera of a destroyed parking screen comes back on the next launch without any
 * fix. One checks that a disabled location provider leads to the system location settings.
 */
package de.daldazo.servicenative.location;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.fix;
import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.geocodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.assistance.BreakdownAssistanceActivity;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.parking.ParkingActivity;
import de.daldazo.servicenative.parking.ParkingTest;

@RunWith(RobolectricTestRunner.class)
public class ExtLocationFragmentTest {
    @Rule public Host host = new Host();

    @Test
    public void mapAsksForLocationThenShowsWhereTheDeviceIs() throws Exception {
        // The rationale flag makes the fragment show its explanation dialog first; clicking that
        // dialog's positive button is what starts the permission request checked next.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.4227, 10.7865));
        Activity activity = host.launch(new Intent(Host.app(), BreakdownAssistanceActivity.class));
        ExtLocationFragment map = fragment(activity);
        geocodes(map, "Main Street 2", "12345 Town");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The request is read from the started intent's names extra, whose first entry must be
        // coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result callback is called directly with request code 0 and a granted result, after
        // the shadow has granted the permission, so a check of either one sees it granted.
        map.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertNotNull(map.getMap().getMyLocation());
        // The camera centres on the 52.4227 fix to within 1e-4 degrees, and the two geocoded lines
        // are joined with a newline.
        assertEquals(52.4227, map.getMap().getCameraPosition().target.latitude, 1e-4);
        assertEquals("Main Street 2\n12345 Town", map.getAddressString());
    }

    @Test
    public void cameraIsKeptForTheNextVisit() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.4227, 10.7865));
        // ParkTimerNotificationService is made bindable through the rule before the parking screen
        // is built and set up.
        host.bindable(ParkTimerNotificationService.class);
        ActivityController<ParkingActivity> visit = Robolectric.buildActivity(ParkingActivity.class).setup();
        Host.idle();
        // Dragging the map view 150 pixels to the right moves the centre west of the 10.7865 fix,
        // which the later check that the spot's longitude lies below 10.784 confirms.
        ParkingTest.drag(visit.get(), fragment(visit.get()).getView(), 150, 0);
        LatLng spot = fragment(visit.get()).getLocation();
        // Full teardown, so whatever the fragment keeps has to outlive this activity.
        visit.pause().stop().destroy();

        // With no last known fix, the next screen can only take its camera from what the first
        // visit kept.
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ParkingActivity next = host.launch(new Intent(Host.app(), ParkingActivity.class));
        LatLng camera = fragment(next).getMap().getCameraPosition().target;
        assertTrue(spot.longitude < 10.784);
        // Both coordinates must match the dragged spot to within 1e-5 degrees.
        assertEquals(spot.latitude, camera.latitude, 1e-5);
        assertEquals(spot.longitude, camera.longitude, 1e-5);
    }

    @Test
    public void locationOffOffersTheSettings() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is granted but location is off, so the dialog shown on launch is the one
        // offering to enable location.
        locationManager().setLocationEnabled(false);
        Activity activity = host.launch(new Intent(Host.app(), BreakdownAssistanceActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof LocationEnableDialog);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Shadow of the app's location manager, where the tests set the last known fix and whether
     * location is enabled.
     */
    static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Looks the fragment up by its container id; the cast throws if a fragment of another type
     * sits there.
     */
    static ExtLocationFragment fragment(Activity activity) {
        return (ExtLocationFragment) activity.getFragmentManager().findFragmentById(R.id.myLocationFragment);
    }
}

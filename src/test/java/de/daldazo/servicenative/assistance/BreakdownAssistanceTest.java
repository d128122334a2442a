/*
 * Robolectric tests of the breakdown assistance screen. Helpers make the emulated phone able to
 * send SMS, dial and report a GPS fix, and they stub the location fragment's geocoder. Tests drive
 * the screen through its buttons and dialogs and inspect the results. Outputs are checked through
 * the recorded SMS, started dial intents, the latest alert message, and the requests the local
 * server logged. Plugin and validator classes are also exercised directly against a launched
 * activity. Clicks reset ButterKnife's static debounce gate and then idle the main looper, so each
 * step's posted work has run before the next assertion.
 */
package de.daldazo.servicenative.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.android.internal.telephony.ISms;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.ExtLocationFragment;
import de.daldazo.servicenative.model.User;

@RunWith(RobolectricTestRunner.class)
public class BreakdownAssistanceTest {
    @Rule public Host host = new Host();

    @Test
    public void callDialsTheBreakdownHotline() throws Exception {
        // The coordinates match the first geocoder scenario; the address is unused here, since
        // only the dial intent's tel: URI is checked.
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        click(activity.findViewById(R.id.call));
        assertEquals("tel:+49 800 0000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void transmitSendsPositionAndAddressBySms() throws Exception {
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2", "12345 Town");
        click(activity.findViewById(R.id.transmit));
        // Robolectric records permission requests without answering them. The test grants the
        // permission and then calls onRequestPermissionsResult itself, with request code 0.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.SEND_SMS);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog summary = ShadowDialog.getLatestDialog();
        // The two geocoded address lines are shown joined by a newline.
        assertEquals("Main Street 2\n12345 Town", ((TextView) summary.findViewById(R.id.address)).getText().toString());
        click(summary.findViewById(R.id.deaf));
        click(summary.findViewById(R.id.submit));

        ShadowSmsManager.TextMultipartParams sms = sentSms();
        assertEquals("+4900000000001", sms.getDestinationAddress());
        // The position is written in degrees, minutes and whole seconds. For example, 52.4227°
        // gives 0.4227×60 = 25.362′ and 0.362×60 = 21.72″, shown as 21″, so the fraction is
        // dropped. Only this test ticks R.id.deaf, and only its expected text ends in g.
        assertTrue(String.join("", sms.getParts()).endsWith(" Service App#\n#\n#\n#\n52°25'21\"N,10°47'11\"E#\ng"));
        // Sending the last part's delivery intent with RESULT_OK stands in for the network's
        // delivery report; idling lets the receiver show the result.
        sms.getDeliveryIntents().get(sms.getDeliveryIntents().size() - 1).send(activity, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals(activity.getString(R.string.assistance_dialog_success_sms_message_deaf), message());
    }

    @Test
    public void smsCarriesTheStoredPhoneAndVinTheDialogDoesNotShow() throws Exception {
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        // The stored phone number and VIN are absent from the dialog but must appear in the SMS
        // body, between the # separators.
        User.get(activity).setPhoneNumber(activity, "+49 170 0000000");
        User.get(activity).setVin(activity, "WVWZZZ1KZAW000001");
        click(activity.findViewById(R.id.transmit));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.SEND_SMS);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));

        assertTrue(String.join("", sentSms().getParts()).endsWith(" Service App#\n#\n+49 170 0000000#\nWVWZZZ1KZAW000001#\n52°25'21\"N,10°47'11\"E#\n"));
        // Submitting leaves the stored VIN unchanged.
        assertEquals("WVWZZZ1KZAW000001", User.get(activity).getVin());
    }

    @Test
    public void undeliveredSmsWithoutAddressOffersTheHotline() throws Exception {
        // With a rationale required, the Transmit tap first shows an explanation alert; only its
        // positive button leads to the permission request asserted below.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        BreakdownAssistanceActivity activity = launch(host, -33.4489, -70.6693);
        click(activity.findViewById(R.id.transmit));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.SEND_SMS);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});

        Dialog summary = ShadowDialog.getLatestDialog();
        // With an empty geocoder result, the address field stays blank and the SMS still carries
        // the position. 33.4489°S gives 26.934′ and then 56.04″, shown as 56″.
        assertEquals("", ((TextView) summary.findViewById(R.id.address)).getText().toString());
        click(summary.findViewById(R.id.submit));
        ShadowSmsManager.TextMultipartParams sms = sentSms();
        assertTrue(String.join("", sms.getParts()).endsWith(" Service App#\n#\n#\n#\n33°26'56\"S,70°40'9\"W#\n"));

        // RESULT_CANCELED on the delivery report yields the failure alert, whose positive button
        // dials the hotline.
        sms.getDeliveryIntents().get(sms.getDeliveryIntents().size() - 1).send(activity, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals(activity.getString(R.string.assistance_dialog_failure_message), message());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("tel:+49 800 0000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backendPluginPostsTheRequestAndReportsTheReply() throws Exception {
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        AssistancePlugin plugin = new BackendServiceIdAssistancePlugin(activity);
        plugin.onResume();
        // The fragment's current fix is handed to the plugin here. This step is the difference
        // from backendRefusalCountsAsError.
        plugin.setLocation(fragment(activity).getLocation());
        plugin.handleTransmitClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        // The request runs in a started service, which runServices executes; its reply then
        // reaches the alert through the main looper.
        host.runServices();

        assertEquals(activity.getString(R.string.assistance_dialog_success_service_id_message), message());
        assertEquals(AssistancePlugin.STATE_TRANSMISSION_SUCCESS, plugin.state);
        Map<String, String> request = host.server.service().breakdownRequests().get(0);
        // The server receives the position as plain decimal "lat,lng", not in the degree form used
        // by the SMS.
        assertEquals("52.4227,10.7865", request.get("current_location"));
        assertEquals("de", request.get("country"));
    }

    @Test
    public void backendRefusalCountsAsError() throws Exception {
        // Same flow without setLocation. The server logs no request, and the plugin ends in
        // STATE_TRANSMISSION_ERROR with the failure alert.
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        AssistancePlugin plugin = new BackendServiceIdAssistancePlugin(activity);
        plugin.onResume();
        plugin.handleTransmitClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        host.runServices();

        assertEquals(activity.getString(R.string.assistance_dialog_failure_message), message());
        assertEquals(AssistancePlugin.STATE_TRANSMISSION_ERROR, plugin.state);
        assertEquals(0, host.server.service().breakdownRequests().size());
    }

    @Test
    public void defaultPluginOnlyCalls() throws Exception {
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        AssistancePlugin plugin = new DefaultAssistancePlugin(activity);
        // Transmission disabled means the Transmit tap opens no dialog; calling remains.
        assertFalse(plugin.isTransmissionEnabled());
        plugin.handleTransmitClick();
        assertNull(ShadowDialog.getLatestDialog());
        plugin.handleCallClick();
        assertEquals("tel:+49 800 0000002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void phoneNumberValidatorAsksOnceForAMissingNumber() throws Exception {
        BreakdownAssistanceActivity activity = launch(host, 52.4227, 10.7865, "Main Street 2");
        final boolean[] cancelled = {false};
        PhoneNumberValidator validator = new PhoneNumberValidator(activity, new DataValidator.OnValidationCancelListener() {
            @Override public void onValidationCancel() {
                cancelled[0] = true;
            }
        });
        assertEquals(PhoneNumberValidator.PHONE_NUMBER_MISSING, validator.validate());
        // Resolving the missing number shows an alert. A second resolve must not stack another,
        // hence the identity check below.
        validator.resolve(PhoneNumberValidator.PHONE_NUMBER_MISSING);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        validator.resolve(PhoneNumberValidator.PHONE_NUMBER_MISSING);
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        click(asked.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button reports cancellation through the listener given to the constructor.
        assertEquals(true, cancelled[0]);

        User.get(activity).setPhoneNumber(activity, "+49 170 0000000");
        // Once a number is stored, the same validator instance re-reads it and reports VALID.
        assertEquals(DataValidator.VALID, validator.validate());
    }

    /**
     * Opens the breakdown screen on a phone with SMS and a dialer, location allowed, and the device
     * at the given position, where the platform's geocoder knows the given address (none if empty).
     */
    static BreakdownAssistanceActivity launch(Host host, double lat, double lng, String... addressLines) throws Exception {
        PackageManager pm = Host.app().getPackageManager();
        // Telephony, an isms binder and a tel: handler together let the screen offer both SMS and
        // calling.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // SmsManager reaches the system SMS service by the binder name "isms". The proxy forwards
        // the interface's calls to the SmsService methods of the same name.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
        install(Intent.ACTION_DIAL, "tel");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
        // Only create runs first: the location fragment exists after create, and its geocoder must
        // be stubbed before start and resume run.
        ActivityController<BreakdownAssistanceActivity> controller = Robolectric.buildActivity(BreakdownAssistanceActivity.class).create();
        geocodes(fragment(controller.get()), addressLines);
        controller.start().postCreate(null).resume().visible();
        Host.idle();
        return controller.get();
    }

    /** The device reports a position, where the platform's geocoder knows the given address. */
    public static void moveTo(ExtLocationFragment fragment, double lat, double lng, String... addressLines) throws Exception {
        // The stub is set before the fix is simulated, so the lookup the new position triggers
        // sees these lines.
        geocodes(fragment, addressLines);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(lat, lng));
        Host.idle();
    }

    /** The platform's geocoder finds the given address lines (nothing if none) for any position. */
    public static void geocodes(ExtLocationFragment fragment, String... addressLines) throws Exception {
        // Runs AsyncTasks inline on the calling thread, so a geocoding task completes within the
        // triggering call and the test need not wait.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override public void execute(Runnable command) {
                command.run();
            }
        });
        // Reaches the platform Geocoder inside the fragment's private wrapper object by
        // reflection, so its Robolectric shadow can be given canned results.
        Field wrapper = ExtLocationFragment.class.getDeclaredField("mGeocoder");
        wrapper.setAccessible(true);
        Object geocoderWrapper = wrapper.get(fragment);
        Field geocoder = geocoderWrapper.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.GERMANY);
        for (int i = 0; i < addressLines.length; i++) address.setAddressLine(i, addressLines[i]);
        shadowOf((Geocoder) geocoder.get(geocoderWrapper)).setFromLocation(
                addressLines.length == 0 ? Collections.<Address>emptyList() : Collections.singletonList(address));
    }

    public static Location fix(double lat, double lng) {
        // A GPS provider fix; its time is the current wall clock, and every other field keeps its
        // default.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Another app on the phone handles the action for URIs of the scheme. */
    public static void install(String action, String scheme) {
        // The package and class are derived from the scheme, e.g. "tel" gives app.tel and
        // app.tel.Main.
        ComponentName app = new ComponentName("app." + scheme, "app." + scheme + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity resolution matches only filters that declare CATEGORY_DEFAULT, so
        // without it the dial intent would find no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * A tap, and the main looper run after it. ButterKnife's click debounce is static and is
     * re-enabled by a posted runnable, which a test before this one may have left unrun.
     */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        Host.idle();
    }

    static BreakExtLocationFragment fragment(Activity activity) {
        // The breakdown screen's location fragment, taken from the platform FragmentManager under
        // R.id.myLocationFragment.
        return (BreakExtLocationFragment) activity.getFragmentManager().findFragmentById(R.id.myLocationFragment);
    }

    static ShadowSmsManager.TextMultipartParams sentSms() {
        // The tests read the multipart record, which holds what was sent through
        // sendMultipartTextMessage.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    static String message() {
        // Message text of the most recently shown AlertDialog, which is how the success and
        // failure outcomes are compared.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The phone's SMS service, as far as SmsManager asks it. */
    public static class SmsService {
        /**
         * Subscription id 1 is reported as the preferred SMS subscription.
         */
        public int getPreferredSmsSubscription() {
            return 1;
        }

        /**
         * A fresh local Binder satisfies the interface's asBinder when the proxy is registered as
         * a binder service.
         */
        public IBinder asBinder() {
            return new Binder();
        }
    }
}

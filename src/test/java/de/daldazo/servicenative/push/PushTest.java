/*
 * Tests of push handling against the local test server reached through host.server: registrations
 * made by the registration services and by sign-in, the preferences they carry, and the
 * notification each message type posts. setUp turns push_enabled on and keeps the shadow
 * notification manager in a field. push starts the listener service with a message intent and
 * waits for the notification whose id is the hash of the message's collapse key, and opens returns
 * the intents its content intent would start. Checks on the server's registrations poll with await
 * instead of asserting once.
 */
package de.daldazo.servicenative.push;

import static de.daldazo.servicenative.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.VINResultActivity;
import de.daldazo.servicenative.kiosk.KioskPageSliderActivity;
import de.daldazo.servicenative.kiosk.KioskSymbolActivity;
import de.daldazo.servicenative.vwprofile.ProfileEditActivity;
import de.daldazo.servicenative.yoda.YodaActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Push registration with the local server, and the notification each push message posts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public Host host = new Host();
    /**
     * Set in setUp and used both by push and by the assertions that look notifications up by
     * collapse-key hash.
     */
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        host.runServices();
        // commit makes the setting visible before any message arrives;
        // nothingIsPostedWhilePushIsOff turns it off again.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("push_enabled", true).commit();
        notifications = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void registrationsFollowTokenProfileAndPreferences() throws Exception {
        Host.app().startService(new Intent(Host.app(), RegistrationIntentService.class));
        host.runServices();
        // The token is fetched the same way, with the sender id and scope "GCM", so it names the
        // same registration the service made.
        String token = InstanceID.getInstance(Host.app()).getToken(Host.app().getString(R.string.gcm_sender_id), "GCM", null);
        await(() -> host.server.service().registration("Android", token) != null);

        // After sign-in an SMTP registration for the user's mail address appears, and both
        // registrations get the profile id local-user.
        YodaActivityTest.signIn(host, Robolectric.buildActivity(Activity.class).setup().get());
        await(() -> host.server.service().registration("SMTP", "driver@service.localhost") != null);
        await(() -> "local-user".equals(host.server.service().registration("Android", token).get("vwpId").getAsString()));
        assertEquals("local-user", host.server.service().registration("SMTP", "driver@service.localhost").get("vwpId").getAsString());

        // Adding the recall preference must reach the Android registration; disabling mail in the
        // profile leaves the SMTP registration with only "silent", and unregistering leaves the
        // Android one with only "silent" too.
        PayloadSingleton.addPushPreferences(Host.app(), PayloadSingleton.RECALL);
        await(() -> preferences(token).contains("recall"));
        host.launch(new Intent(Host.app(), ProfileEditActivity.class)).findViewById(R.id.disable_email).performClick();
        // Compared as JSON text, so ["silent"] means a one-element array holding exactly silent.
        await(() -> host.server.service().registration("SMTP", "driver@service.localhost").get("preferences").toString().equals("[\"silent\"]"));
        Host.app().startService(new Intent(Host.app(), UnRegistrationIntentService.class));
        host.runServices();
        await(() -> preferences(token).equals("[\"silent\"]"));
    }

    @Test
    public void eachMessageTypePostsItsNotification() throws Exception {
        Intent[] document = opens(push("document", "type", "media", "media_id", "101"));
        assertEquals(KioskPageSliderActivity.class.getName(), document[0].getComponent().getClassName());
        assertEquals("Inspection", document[0].getStringExtra("TITLE"));
        assertNotNull(document[0].getStringArrayListExtra("PAGE_URLS").get(0));

        Intent[] symbol = opens(push("symbol", "media_id", "201"));
        assertEquals(KioskSymbolActivity.class.getName(), symbol[0].getComponent().getClassName());
        // The media id arrives as the string "201" and has to come out as a long extra.
        assertEquals(201, symbol[0].getLongExtra("ID", 0));
        assertEquals("Stop the engine, check the oil level", symbol[0].getStringExtra("KEY_SHORT_DESCRIPTION"));

        Notification link = push("link", "media_id", "103", "title", "Online");
        assertEquals("Online", link.extras.getString(Notification.EXTRA_TITLE));
        // The link message opens a dealer page address as intent data instead of naming a screen.
        assertEquals("http://localhost:18080/dealers/web/10001", opens(link)[0].getDataString());

        Notification plain = push("plain", "type", "media", "title", "News", "message", "Read more");
        assertEquals("Read more", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DashboardActivity.class.getName(), opens(plain)[0].getComponent().getClassName());

        Notification appointment = push("appointment", "type", "appointment_confirmation", "message", "Confirmed");
        assertEquals(Host.app().getString(R.string.common_app_name), appointment.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DashboardActivity.class.getName(), opens(appointment)[0].getComponent().getClassName());
    }

    @Test
    public void recallOpensTheVinResultAndOffersTheDealerSearch() throws Exception {
        Notification recall = push("recall", "type", "recall_active", "vin", "WLC00000000000001", "message", "Recall");
        // The stack has the dashboard at the bottom and the VIN result on top, carrying the
        // message's VIN.
        Intent[] stack = opens(recall);
        assertEquals(DashboardActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(VINResultActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("WLC00000000000001", stack[1].getStringExtra("vin"));

        // The first action's second saved intent opens the dealer search with brand pkw and the id
        // the recall notification was posted under, "recall".hashCode().
        Intent dealers = shadowOf(recall.actions[0].actionIntent).getSavedIntents()[1];
        assertEquals(DealerSearchActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("pkw", dealers.getStringExtra("brand"));
        assertEquals("recall".hashCode(), dealers.getIntExtra("notification_id", 0));
    }

    @Test
    public void aRecallKeepsItsTextAndSlotWhenAnotherPushFollows() throws Exception {
        VWGcmListenerService service = Robolectric.buildService(VWGcmListenerService.class).create().get();
        Bundle recall = new Bundle();
        recall.putString("collapse_key", "recall");
        recall.putString("type", "recall_active");
        recall.putString("vin", "WLC00000000000001");
        recall.putString("message", "Recall");
        Bundle plain = new Bundle();
        plain.putString("collapse_key", "plain");
        plain.putString("title", "News");
        plain.putString("message", "Read more");
        service.onMessageReceived("sender", recall);
        service.onMessageReceived("sender", plain);
        await(() -> notifications.getNotification("recall".hashCode()) != null);
        assertEquals("Recall", notifications.getNotification("recall".hashCode()).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Read more", notifications.getNotification("plain".hashCode()).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingIsPostedWhilePushIsOff() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("push_enabled", false).commit();
        Bundle data = new Bundle();
        data.putString("type", "appointment_confirmation");
        Robolectric.buildService(VWGcmListenerService.class).create().get().onMessageReceived("sender", data);
        // With push off no notification of any id may exist.
        assertEquals(0, notifications.size());
    }

    /** Delivers a message as the host does and waits for the notification of its collapse key. */
    Notification push(String collapseKey, String... keysAndValues) throws Exception {
        // The GCM receive action, with the listener service named as the explicit target.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(Host.app(), VWGcmListenerService.class);
        // The collapse key is set first and also gives the notification id waited for below.
        message.putExtra("collapse_key", collapseKey);
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        Host.app().startService(message);
        host.runServices();
        // Waits on collapseKey.hashCode(), so two messages with the same key would share one
        // notification id.
        await(() -> notifications.getNotification(collapseKey.hashCode()) != null);
        return notifications.getNotification(collapseKey.hashCode());
    }

    /**
     * For a content intent built from several intents, the array is the back stack with the screen
     * shown last.
     */
    static Intent[] opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    String preferences(String token) {
        // Precondition: the Android registration for this token must exist, or get on null throws;
        // callers wait for it first.
        JsonObject registration = host.server.service().registration("Android", token);
        return registration.get("preferences").toString();
    }
}

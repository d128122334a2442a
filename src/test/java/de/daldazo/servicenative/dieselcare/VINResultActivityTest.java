/*
 * Robolectric tests for the VIN result screen, one per kind of result a test VIN gets from the
 * test backend. Each test calls open, which launches the screen with a VIN extra and waits until
 * the top header has text. The test then checks headers, which buttons show and where they lead:
 * the dealer search, the FAQ, the sign-in and alert registration dialogs, or the video inline and
 * full screen. The test VIN's last digit picks the case: 1 is affected, 2 and 3 offer only the
 * FAQ, and 4 offers staying informed.
 */
package de.daldazo.servicenative.dieselcare;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.video.VideoActivity;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.yoda.YodaActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VINResultActivityTest {
    @Rule public Host host = new Host();

    private VINResultActivity open(String vin) throws Exception {
        final VINResultActivity activity = host.launch(new Intent(Host.app(), VINResultActivity.class).putExtra(VINResultActivity.VIN, vin));
        // An empty top header means the result has not arrived. The tests read the other views
        // only after it fills.
        Host.await(() -> activity.mTopHeader.getText().length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void affectedCarBooksAnAppointmentWithItsDealer() throws Exception {
        VINResultActivity activity = open("WLC00000000000001");
        assertEquals("Ihr Fahrzeug ist betroffen", text(activity, R.id.top_header));
        assertEquals("Compact 1.6 Diesel 2012 WLC00000000000001", text(activity, R.id.car_specs));
        assertEquals(activity.getString(R.string.diesel_care_vin_result_affected_active_title), text(activity, R.id.bottom_header));

        click(activity.findViewById(R.id.appointment_stay_informed_button));
        // The dealer search intent is read from the shadow, not launched. It carries the VIN and
        // the brand as plain string extras.
        Intent dealers = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealerSearchActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("WLC00000000000001", dealers.getStringExtra("vin"));
        assertEquals("pkw", dealers.getStringExtra("brand"));
    }

    @Test
    public void repairedAndNotAffectedCarsOfferOnlyTheFaq() throws Exception {
        // The VIN is the assertion message, so a failure names which of the two cars broke.
        for (String vin : new String[]{"WLC00000000000002", "WLC00000000000003"}) {
            VINResultActivity activity = open(vin);
            assertTrue(vin, shown(activity, R.id.faq_button));
            assertTrue(vin, !shown(activity, R.id.appointment_stay_informed_button) && !shown(activity, R.id.bottom_text));
        }
    }

    @Test
    public void stayInformedSignsInAndRegistersTheVin() throws Exception {
        final VINResultActivity activity = open("WLC00000000000004");
        assertEquals(activity.getString(R.string.diesel_care_vin_result_affected_inactive_button), text(activity, R.id.appointment_stay_informed_button));

        click(activity.findViewById(R.id.appointment_stay_informed_button));
        // Each dialog is found by its fragment tag, and the steps must run in this order: the
        // profile popup, its login button, the sign-in, then the notification popup. The
        // notification popup appears only later, so it is awaited.
        DialogFragment profile = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DieselCareProfilePopupFragment");
        click(profile.getDialog().findViewById(R.id.login));
        YodaActivityTest.signIn(host, null);
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("DieselCareNotificationPopupFragment") != null);

        DialogFragment alerts = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DieselCareNotificationPopupFragment");
        click(alerts.getDialog().findViewById(R.id.confirm));
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("NotificationSuccessDialogFragment") != null);
        // Registration is checked on the test server under the signed-in user's id taken from
        // LoginHandler.
        assertTrue(host.server.service().registeredVins(LoginHandler.getMe().access_token.vw_id).contains("WLC00000000000004"));
    }

    @Test
    public void videoPlaysInlineAndFullScreen() throws Exception {
        final VINResultActivity activity = open("WLC00000000000001");
        assertTrue(shown(activity, R.id.video_layout));
        click(activity.findViewById(R.id.play));
        Host.await(() -> shown(activity, R.id.video));
        String stream = shadowOf(activity.mVideoView).getVideoURIString();
        // Only the prefix is compared: the backend host string, the getStream path with the iphone
        // format, and the appToken parameter name. The token value itself is not checked.
        assertTrue(stream, stream.startsWith(activity.getString(R.string.backend_host) + "/video/getStream?format=iphone&appToken="));

        // VideoView keeps its MediaController in a private field, so reflection reads it. The
        // full-screen control is then found by its label text, and the first match is tapped.
        MediaController controller = ReflectionHelpers.getField(activity.mVideoView, "mMediaController");
        ArrayList<View> buttons = new ArrayList<>();
        controller.findViewsWithText(buttons, activity.getString(R.string.diesel_care_video_full_screen), View.FIND_VIEWS_WITH_TEXT);
        click(buttons.get(0));
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), fullScreen.getComponent().getClassName());
        VideoView fullScreenVideo = host.launch(fullScreen).findViewById(R.id.video);
        // The full-screen activity is launched from the captured intent and must play the same
        // stream URI as the inline view.
        assertEquals(stream, shadowOf(fullScreenVideo).getVideoURIString());
    }

    @Test
    public void faqOfAnAffectedCarIsItsOwn() throws Exception {
        VINResultActivity activity = open("WLC00000000000001");
        click(activity.findViewById(R.id.faq_button));
        final FaqActivity faq = (FaqActivity) host.follow();
        // The test waits for any page and then asserts exactly one. A wrong count then fails as a
        // mismatch instead of leaving the wait unsatisfied.
        Host.await(() -> faq.mAdapter.getCount() > 0);
        assertEquals(1, faq.mAdapter.getCount());
    }
}

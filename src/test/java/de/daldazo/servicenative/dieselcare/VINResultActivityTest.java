package de.daldazo.servicenative.dieselcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.video.VideoActivity;
import de.daldazo.servicenative.vwprofile.LoginHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VINResultActivityTest {
    @Rule public Host host = new Host();

    @After
    public void signOut() {
        LoginHandler.onDeleteAccount();
    }

    private VINResultActivity open(String vin) throws Exception {
        final VINResultActivity activity = host.launch(new Intent(Host.app(), VINResultActivity.class).putExtra(VINResultActivity.VIN, vin));
        Await.until(() -> activity.mTopHeader.getText().length() > 0);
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

        Await.click(activity.findViewById(R.id.appointment_stay_informed_button));
        Intent dealers = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealerSearchActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("WLC00000000000001", dealers.getStringExtra("vin"));
        assertEquals("pkw", dealers.getStringExtra("brand"));
    }

    @Test
    public void repairedAndNotAffectedCarsOfferOnlyTheFaq() throws Exception {
        for (String vin : new String[]{"WLC00000000000002", "WLC00000000000003"}) {
            VINResultActivity activity = open(vin);
            assertTrue(vin, shown(activity, R.id.faq_button));
            assertTrue(vin, !shown(activity, R.id.appointment_stay_informed_button) && !shown(activity, R.id.bottom_text));
        }
    }

    @Test
    public void stayInformedSignsInAndRegistersTheVin() throws Exception {
        LoginHandler.onDeleteAccount();
        final VINResultActivity activity = open("WLC00000000000004");
        assertEquals(activity.getString(R.string.diesel_care_vin_result_affected_inactive_button), text(activity, R.id.appointment_stay_informed_button));

        Await.click(activity.findViewById(R.id.appointment_stay_informed_button));
        DialogFragment profile = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DieselCareProfilePopupFragment");
        Await.click(profile.getDialog().findViewById(R.id.login));
        signIn((WebView) host.follow().findViewById(R.id.web_view));
        Await.until(() -> activity.getFragmentManager().findFragmentByTag("DieselCareNotificationPopupFragment") != null);

        DialogFragment alerts = (DialogFragment) activity.getFragmentManager().findFragmentByTag("DieselCareNotificationPopupFragment");
        Await.click(alerts.getDialog().findViewById(R.id.confirm));
        Await.until(() -> activity.getFragmentManager().findFragmentByTag("NotificationSuccessDialogFragment") != null);
        assertTrue(host.server.service().registeredVins(LoginHandler.getMe().access_token.vw_id).contains("WLC00000000000004"));
    }

    /** The host's part of the sign-in page: the browser follows the page's redirect back to the app. */
    private static void signIn(WebView page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    @Test
    public void videoPlaysInlineAndFullScreen() throws Exception {
        final VINResultActivity activity = open("WLC00000000000001");
        assertTrue(shown(activity, R.id.video_layout));
        Await.click(activity.findViewById(R.id.play));
        Await.until(() -> shown(activity, R.id.video));
        String stream = shadowOf(activity.mVideoView).getVideoURIString();
        assertTrue(stream, stream.startsWith(activity.getString(R.string.backend_host) + "/video/getStream?format=iphone&appToken="));

        MediaController controller = ReflectionHelpers.getField(activity.mVideoView, "mMediaController");
        ArrayList<View> buttons = new ArrayList<>();
        controller.findViewsWithText(buttons, activity.getString(R.string.diesel_care_video_full_screen), View.FIND_VIEWS_WITH_TEXT);
        Await.click(buttons.get(0));
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), fullScreen.getComponent().getClassName());
        VideoView fullScreenVideo = host.launch(fullScreen).findViewById(R.id.video);
        assertEquals(stream, shadowOf(fullScreenVideo).getVideoURIString());
    }

    @Test
    public void faqOfAnAffectedCarIsItsOwn() throws Exception {
        VINResultActivity activity = open("WLC00000000000001");
        Await.click(activity.findViewById(R.id.faq_button));
        final FaqActivity faq = (FaqActivity) host.follow();
        Await.until(() -> faq.mAdapter.getCount() > 0);
        assertEquals(1, faq.mAdapter.getCount());
    }
}

/*
 * Tests the dashboard screen: the tile pages and what the tiles open, the parallax background that
 * follows the tile pager, and the header pager with its news and parking timer pages. It also
 * covers the header images fetched through the download manager and the one-time diesel care
 * popup. Work done on background threads (loaders, services, image loading) is waited for with
 * waitFor, which mixes real sleeps with main looper time. The parking service from @Before is
 * shared with the timer test, which starts the timer before the dashboard is launched.
 */
package de.daldazo.servicenative.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;


import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.VINTestActivity;
import de.daldazo.servicenative.kiosk.KioskSectionsActivity;
import de.daldazo.servicenative.kiosk.KioskSymbolsSectionActivity;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;
import de.daldazo.servicenative.widget.FadeDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {
    @Rule public Host host = new Host();

    private ParkTimerNotificationService parking;

    /**
     * Lets the clock run until the condition holds, while loaders, services and Picasso work in
     * the background.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms real sleep plus 50 ms of looper time, about 5 s. The real
        // sleep lets background threads move on, and idling the looper delivers their results to
        // the main thread.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks the condition once more, so a timeout fails here.
        assertTrue(condition.call());
    }

    @Before
    public void services() {
        host.bindable(LogbookService.class);
        // The parking service is kept; the logbook service is only set up.
        parking = host.bindable(ParkTimerNotificationService.class);
    }

    private DashboardActivity launch() {
        return host.launch(new Intent(Host.app(), DashboardActivity.class));
    }

    /** The shown text view with this text, or the tile with this title, under the view. */
    private static View find(View view, String text) {
        // A text view counts only while shown, so a copy on a page that is off screen doesn't
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        // Tiles are also matched by the title of their DashboardItem tag, whatever view shows
        // them.
        if (view.getTag() instanceof DashboardItem && ((DashboardItem) view.getTag()).title.equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent started() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreens() {
        DashboardActivity dashboard = launch();
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        // 4 primary tiles on page 0, 7 secondary ones on two pages of six.
        assertEquals(3, pager.getAdapter().getCount());

        find(pager, dashboard.getString(R.string.menu_symbols)).performClick();
        Intent symbols = started();
        assertEquals(KioskSymbolsSectionActivity.class.getName(), symbols.getComponent().getClassName());
        assertEquals("symbols", symbols.getStringExtra("type"));

        // Jumps to page 1 without animation, so its tiles are laid out at once.
        pager.setCurrentItem(1, false);
        find(pager, dashboard.getString(R.string.menu_offers)).performClick();
        Intent offers = started();
        assertEquals(KioskSectionsActivity.class.getName(), offers.getComponent().getClassName());
        assertEquals("offers", offers.getStringExtra("type"));
        // The offers tile also passes the resource id of its filter array.
        assertEquals(R.array.offers_filters, offers.getIntExtra(DashboardItem.CUSTOM_RESOURCE_ID, 0));
    }

    @Test
    public void tileWithoutClassOpensItsAddress() {
        Bundle data = new Bundle();
        data.putString("type", "http://localhost:18080/");
        // null stands where a target class would go, so performAction opens the "type" string as
        // an ACTION_VIEW address.
        new DashboardItem(R.drawable.tile_information, "Web", null, data, 0).performAction(launch().findViewById(R.id.pager));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://localhost:18080/"), view.getData());
    }

    /**
     * The parallax scrolls smoothly and the host draws no frames: the clock runs past the scroll,
     * then the view computes it as a frame would.
     */
    private static void settle(HorizontalScrollView parallax) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        parallax.computeScroll();
    }

    @Test
    public void scrollingTheTilesMovesTheParallax() {
        DashboardActivity dashboard = launch();
        HorizontalScrollView parallax = (HorizontalScrollView) dashboard.findViewById(R.id.parallax_scrollview);
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.pager);
        // Page 0 gives the starting scroll position to compare against.
        pager.setCurrentItem(0, false);
        settle(parallax);
        int first = parallax.getScrollX();
        pager.setCurrentItem(1, false);
        settle(parallax);
        // Moving one page to the right scrolls the parallax further right.
        assertTrue(parallax.getScrollX() > first);
    }

    @Test
    public void headerShowsTheLatestNewsOnceImported() throws Exception {
        DashboardActivity dashboard = launch();
        final ViewPager header = (ViewPager) dashboard.findViewById(R.id.multi_viewpager);
        final String title = dashboard.getString(R.string.app_name);
        // Before any news is imported the header has only the start page.
        assertEquals(1, header.getAdapter().getCount());
        // The start page shows its title once the background image is given to it.
        waitFor(() -> find(header, title) != null);
        // Running the services imports the news, which adds a second header page.
        host.runServices();
        waitFor(() -> header.getAdapter().getCount() == 2);
        Host.idle();
        // After the import, the news is shown on page 0.
        header.setCurrentItem(0, false);
        assertTrue(find(header, "New opening hours") != null);
        assertTrue(find(header, "Many partners now open on Saturdays too.") != null);
        // The rebuilt start page gets the same image again, before the next image change.
        waitFor(() -> find(header, title) != null);
    }

    @Test
    public void headerShowsTheParkingTimerWhileItRuns() throws Exception {
        ParkTimerNotificationService.Binder timer = (ParkTimerNotificationService.Binder) parking.onBind(null);
        // The timer ends 90 minutes from now.
        timer.startParkTimer(Host.app(), System.currentTimeMillis() + 90 * 60000);
        final ViewPager header = (ViewPager) launch().findViewById(R.id.multi_viewpager);
        // The timer adds a page to the header.
        waitFor(() -> header.getAdapter().getCount() == 2);
        // 1:30 h less the seconds gone by.
        assertTrue(((TextView) header.findViewById(R.id.time)).getText().toString().startsWith("01:"));
    }

    @Test
    public void headerImagesAreDownloadedForTheBackground() throws Exception {
        ImageView background = (ImageView) launch().findViewById(R.id.parallax_image);
        host.runServices();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE));
        // The server's two images for this country, at the header's height.
        assertEquals(2, downloads.getRequestCount());
        // The two requests are looked up as ids 0 and 1.
        for (long id = 0; id < 2; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // The requested height is the background view's height.
            assertEquals(String.valueOf(background.getHeight()), request.getUri().getQueryParameter("height"));
            // The host's part: the download manager fetches the file and reports it done.
            File target = new File(request.getDestination().getPath());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // REPLACE_EXISTING keeps the copy from failing if the file is already there.
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Having the file isn't enough: it counts as downloaded only after the completion
            // broadcast has been handled.
            assertFalse(DashboardImagesSingleton.getInstance().isDownloaded(Host.app(), target));
            Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            Host.idle();
            assertTrue(DashboardImagesSingleton.getInstance().isDownloaded(Host.app(), target));
        }
        // The next header shows one of the downloaded files, of the asked width where the built-in
        // ones are 480 px wide (decoding a file needs the JVM option --add-opens
        // java.base/java.io=ALL-UNNAMED under Robolectric).
        final ImageView next = (ImageView) launch().findViewById(R.id.parallax_image);
        // A FadeDrawable appears once the next image is loaded, with that image as layer 1.
        waitFor(() -> next.getDrawable() instanceof FadeDrawable);
        // The bitmap decoded from the downloaded file is as wide as the width query of request 0.
        assertEquals(shadowOf(downloads.getRequest(0)).getUri().getQueryParameter("width"),
                String.valueOf(((BitmapDrawable) ((FadeDrawable) next.getDrawable()).getDrawable(1)).getBitmap().getWidth()));
    }

    @Test
    public void dieselCarePopupShowsOnceAndLeadsToTheVinTest() {
        launch();
        // The popup shows on the first launch.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.check).performClick();
        assertEquals(VINTestActivity.class.getName(), started().getComponent().getClassName());
        // Tapping check opens the VIN test and closes the popup.
        assertFalse(popup.isShowing());

        launch();
        // A second launch shows no new dialog, so the latest one is still the first popup.
        assertSame(popup, ShadowDialog.getLatestDialog());
    }
}

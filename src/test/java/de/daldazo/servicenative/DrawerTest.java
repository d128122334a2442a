/*
 * Parameterized Robolectric test, one run per drawer entry. Each run launches the dashboard and
 * triggers the entry, either as a NavigationView menu item or as a header view. It then checks
 * that two activities were started: the target screen and a DashboardActivity relaunch with
 * CLEAR_TOP. Finally it launches the target, runs the services it started, and asserts its class.
 * Both the dashboard and its screens bind services, so the Host rule makes those bindable before
 * each run. The legal and imprint entries get extra checks of their header, list and web content.
 */
package de.daldazo.servicenative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import de.daldazo.servicenative.assistance.BreakdownAssistanceActivity;
import de.daldazo.servicenative.boardmanual.BoardManualActivity;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.VINTestActivity;
import de.daldazo.servicenative.kiosk.KioskSectionsActivity;
import de.daldazo.servicenative.kiosk.KioskSymbolsSectionActivity;
import de.daldazo.servicenative.logbook.LogbookMainActivity;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.mycar.MyCarEntryListActivity;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.parking.ParkingActivity;
import de.daldazo.servicenative.settings.SettingsActivity;

/** Each drawer entry, and each link of the drawer header, opens its screen over the dashboard. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * Rule providing the local server, service running and activity launching, and clearing
     * process-wide state after each run.
     */
    @Rule public Host host = new Host();

    private final int item;
    private final Class<? extends Activity> screen;

    public DrawerTest(int item, Class<? extends Activity> screen) {
        this.item = item;
        this.screen = screen;
    }

    /**
     * Test names use the screen class. information and offers both map to KioskSectionsActivity,
     * so two names repeat.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> items() {
        return Arrays.asList(new Object[][]{
                {R.id.symbols, KioskSymbolsSectionActivity.class},
                {R.id.information, KioskSectionsActivity.class},
                {R.id.offers, KioskSectionsActivity.class},
                {R.id.manual, BoardManualActivity.class},
                {R.id.diesel_care, VINTestActivity.class},
                {R.id.breakdown, BreakdownAssistanceActivity.class},
                {R.id.parking, ParkingActivity.class},
                {R.id.contact, ContactActivity.class},
                {R.id.logbook, LogbookMainActivity.class},
                {R.id.settings, SettingsActivity.class},
                {R.id.test, DealerSearchActivity.class},
                {R.id.profile, MyCarEntryListActivity.class},
                {R.id.legal, InformationListActivity.class},
                {R.id.imprint, InformationWebViewActivity.class},
        });
    }

    /**
     * The dashboard binds these two services. Registering created instances makes its bindService
     * calls receive a binder.
     */
    @Before
    public void dashboardServices() {
        host.bindable(LogbookService.class);
        host.bindable(ParkTimerNotificationService.class);
    }

    /** Opens the entry from the dashboard's drawer; returns the screen it opened. */
    private Activity open(BaseActivity from) {
        NavigationView drawer = (NavigationView) from.findViewById(R.id.navigation_view);
        // Entries absent from the menu are assumed to be views in the first header view, e.g.
        // R.id.profile, and are clicked there.
        if (drawer.getMenu().findItem(item) != null) {
            assertTrue(drawer.getMenu().performIdentifierAction(item, 0));
        } else {
            drawer.getHeaderView(0).findViewById(item).performClick();
        }
        // Robolectric hands back the last started first: the screen, then the dashboard under it.
        Intent target = shadowOf(Host.app()).getNextStartedActivity();
        // The next intent after the target is the dashboard, asserted by class name.
        Intent dashboard = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // Masked comparison: only the CLEAR_TOP bit is required, so added flags such as NEW_TASK
        // still pass.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity opened = host.launch(target);
        // Services the screen started during launch run now, before its class is checked.
        host.runServices();
        assertEquals(screen, opened.getClass());
        return opened;
    }

    @Test
    public void opensItsScreen() {
        Activity opened = open((BaseActivity) host.launch(new Intent(Host.app(), DashboardActivity.class)));
        if (item == R.id.legal) {
            assertEquals(opened.getString(R.string.legal_title), ((TextView) opened.findViewById(R.id.header)).getText().toString());
            ListView list = (ListView) opened.findViewById(R.id.list);
            // Taps the second row (position 1, id 1). The page it opens must be the one whose base
            // file name is "imprint".
            list.performItemClick(list.getChildAt(1), 1, 1);
            Intent page = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals("imprint", page.getStringExtra(InformationWebViewActivity.BASE_FILE_NAME));
        }
        if (item == R.id.imprint) {
            assertEquals(opened.getString(R.string.legal_imprint), ((TextView) opened.findViewById(R.id.header)).getText().toString());
            // Robolectric's WebView records the URL instead of rendering it, so the shadow's last
            // loaded URL is compared.
            assertEquals("file:///android_asset/imprint.html", shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}

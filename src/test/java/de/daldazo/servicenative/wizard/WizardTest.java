/*
 * Checks the terms step that MainEntry puts in front of the app. On first launch the terms show in
 * the Wizard, and accepting stores the terms revision and moves on to the dashboard. An older
 * stored revision shows the terms again, and back leaves without storing anything. A deep link is
 * kept across the terms, so once they are accepted both the dashboard and the link's screen start.
 * start() sends every intent through MainEntry and returns the activity it started next.
 */
package de.daldazo.servicenative.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.MainEntry;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dieselcare.VINTestActivity;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardTest {
    @Rule public Host host = new Host();

    @Before
    public void dashboardServices() {
        // These services are made bindable, so the dashboard that most tests reach can bind them.
        host.bindable(LogbookService.class);
        host.bindable(ParkTimerNotificationService.class);
    }

    private int storedRevision() {
        // The accepted revision lives in a private preferences file, and 0 means nothing was ever
        // accepted; the back test relies on that default.
        return Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE).getInt("SP_KEY_AGB_REV", 0);
    }

    private Activity start(Intent intent) {
        // MainEntry picks the destination, and follow() returns the screen it started.
        host.launch(intent.setClass(Host.app(), MainEntry.class));
        return host.follow();
    }

    @Test
    public void firstLaunchShowsTermsThenDashboardAndNextLaunchGoesStraightThere() {
        Activity wizard = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(wizard instanceof Wizard);
        assertEquals("file:///android_asset/agb.html", shadowOf((WebView) wizard.findViewById(R.id.web)).getLastLoadedUrl());

        wizard.findViewById(R.id.accept).performClick();
        // Accepting stores exactly the revision from resources, so the next start finds them equal
        // and skips the terms.
        assertEquals(Host.app().getResources().getInteger(R.integer.terms_rev), storedRevision());
        assertTrue(wizard.isFinishing());
        assertTrue(host.follow() instanceof DashboardActivity);

        assertTrue(start(new Intent(Intent.ACTION_MAIN)) instanceof DashboardActivity);
    }

    @Test
    public void termsOfAnOlderRevisionShowTheWizardAgain() {
        int rev = Host.app().getResources().getInteger(R.integer.terms_rev);
        // A revision one below the current one counts as not accepted.
        Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE).edit().putInt("SP_KEY_AGB_REV", rev - 1).commit();
        assertTrue(start(new Intent(Intent.ACTION_MAIN)) instanceof Wizard);
    }

    @Test
    public void backOnTheTermsLeavesWithoutAccepting() {
        Activity wizard = start(new Intent(Intent.ACTION_MAIN));
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
        // Leaving with back stores nothing, and no activity is started afterwards.
        assertEquals(0, storedRevision());
        assertEquals(null, host.follow());
    }

    @Test
    public void linkOpensTheVinTestOverTheDashboardAfterTheTerms() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("servicenative://vintest?partnerId=10001&vin=WLC00000000000001"));
        Activity wizard = start(link);
        // The link already marks the diesel-care popup as shown while the terms are still open.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean(DashboardActivity.DIESEL_CARE_POPUP_SHOWN, false));
        wizard.findViewById(R.id.accept).performClick();

        // Robolectric hands back the last started first.
        Intent vinTest = shadowOf(Host.app()).getNextStartedActivity();
        Intent dashboard = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals(VINTestActivity.class.getName(), vinTest.getComponent().getClassName());
        assertEquals("WLC00000000000001", vinTest.getStringExtra("vin"));
        // The partner id travels in a nested intent under EXTRA_INTENT, as partner_id instead of
        // the link's partnerId.
        assertEquals("10001", ((Intent) vinTest.getParcelableExtra("EXTRA_INTENT")).getStringExtra("partner_id"));
        assertTrue(host.launch(dashboard) instanceof DashboardActivity);
        assertTrue(host.launch(vinTest) instanceof VINTestActivity);

        // With the terms accepted, the link goes to the same two screens at once.
        host.launch(link.setClass(Host.app(), MainEntry.class));
        // The order is the same as after the terms: the link's screen comes back first and the
        // dashboard beneath it second.
        assertEquals(VINTestActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DashboardActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }
}

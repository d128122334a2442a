/*
 * Starts the dealer import with a location while the network reports disconnected, and checks that
 * the connectivity receiver is enabled and nothing is imported yet. It then restores the saved
 * network, broadcasts the change, and expects the waiting import to run with its location, adding
 * partner 20001, and the receiver to be disabled again.
 */
package de.daldazo.servicenative.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.services.DealerImportService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The offline queue: a service started without a connection runs when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule public Host host = new Host();

    @Test
    public void serviceStartedOfflineRunsWithItsExtrasWhenTheConnectionReturns() {
        host.runServices();
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be put back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // As the dealer search asks for the dealers near a place (here Vienna, where the country import has none).
        Host.app().startService(new Intent(Host.app(), DealerImportService.class)
                .putExtra(DealerImportService.EXTRA_LOCATION_LATITUDE, 48.2).putExtra(DealerImportService.EXTRA_LOCATION_LONGITUDE, 16.4));
        host.runServices();
        ComponentName receiver = new ComponentName(Host.app(), ConnectivityChangedReceiver.class);
        // Enabled while work waits for the connection.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.app().getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(0, dealers("20001"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The change is announced by hand with CONNECTIVITY_ACTION, which is what reaches the
        // receiver.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.runServices();
        assertEquals(1, dealers("20001"));
        // Disabled again once the waiting import has run.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, Host.app().getPackageManager().getComponentEnabledSetting(receiver));
    }

    /**
     * Counts dealer rows with this partner id, passed as a selection argument.
     */
    private static int dealers(String partnerId) {
        try (Cursor cursor = Host.app().getContentResolver().query(DealerProvider.CONTENT_URI, null,
                DealerProvider.KEY_PARTNER_ID + " = ?", new String[]{partnerId}, null)) {
            return cursor.getCount();
        }
    }
}

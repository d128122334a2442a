package de.daldazo.servicenative.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.parking.ParkingActivity;
import de.daldazo.servicenative.services.BoardManualUnzipService;
import de.daldazo.servicenative.services.DealerImportService;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The offline queue, and the receivers as the manifest registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Rule public Host host = new Host();

    @Before
    public void imported() {
        host.runServices();
    }

    @Test
    public void serviceStartedOfflineRunsWithItsExtrasWhenTheConnectionReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // As the dealer search asks for the dealers near a place (here Vienna, where the country import has none).
        Host.app().startService(new Intent(Host.app(), DealerImportService.class)
                .putExtra(DealerImportService.EXTRA_LOCATION_LATITUDE, 48.2).putExtra(DealerImportService.EXTRA_LOCATION_LONGITUDE, 16.4));
        host.runServices();
        ComponentName receiver = new ComponentName(Host.app(), ConnectivityChangedReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.app().getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(0, dealers("20001"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.runServices();
        assertEquals(1, dealers("20001"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, Host.app().getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void downloadsAndParkingTimerReachTheirReceivers() {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putLong("board_manual_id", 7).commit();
        Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        Host.idle();
        assertEquals(BoardManualUnzipService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        DashboardImagesSingleton.Response images = new DashboardImagesSingleton.Response();
        DashboardImagesSingleton.Image image = new DashboardImagesSingleton.Image();
        image.android = "http://localhost:18080/media/dashboard/1.jpg";
        image.downloadId = 8L;
        images.data.add(image);
        DashboardImagesSingleton.getInstance().saveResponse(Host.app(), images);
        Host.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 8L));
        Host.idle();
        assertTrue(DashboardImagesSingleton.getInstance().getResponse(Host.app()).data.get(0).downloaded);

        Host.app().sendBroadcast(new Intent("de.daldazo.servicenative.PARKING_TIMER_FINISHING").setPackage(Host.app().getPackageName()).putExtra("timer_minutes_left", 5));
        Host.idle();
        Notification warning = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertTrue(warning.extras.getString(Notification.EXTRA_TEXT).contains("5"));
        Intent[] opens = shadowOf(warning.contentIntent).getSavedIntents();
        assertEquals(ParkingActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    static int dealers(String partnerId) {
        try (Cursor cursor = Host.app().getContentResolver().query(DealerProvider.CONTENT_URI, null,
                DealerProvider.KEY_PARTNER_ID + " = ?", new String[]{partnerId}, null)) {
            return cursor.getCount();
        }
    }
}

/*
 * Drives the settings screen under Robolectric, covering the push toggle, the refresh of imports
 * with its spinning icon, the retry offered when offline, the profile button and the version tap
 * counter. Each test starts from open(), which runs the queued services before launching the
 * screen, so every test sees a screen whose startup imports have already finished. The checks read
 * state from the default shared preferences, from the instance-ID preferences file, from views and
 * from Robolectric shadows.
 */
package de.daldazo.servicenative.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivityTest;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.ProfileEditActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
    /**
     * The rule supplies the app context, the server behind host.server and the helpers that launch
     * activities and run queued services; every test reaches them through this field.
     */
    @Rule public Host host = new Host();

    /**
     * A test that relaunches the screen replaces this, so later view lookups go to the new
     * instance.
     */
    private SettingsActivity settings;

    @Before
    public void open() {
        // The imports of the app's start are done before the screen opens.
        host.runServices();
        settings = host.launch(new Intent(Host.app(), SettingsActivity.class));
    }

    /** The refresh icon spins on; one that is told to stop ends its turn and is cleared. */
    private boolean spinning() {
        Animation spin = settings.findViewById(R.id.refresh_icon).getAnimation();
        // Only an endlessly repeating animation counts, so the check is false both when no
        // animation is set and once a stopped spin has its repeat count changed.
        return spin != null && spin.getRepeatCount() == Animation.INFINITE;
    }

    @Test
    public void pushToggleRegistersAndUnregisters() throws Exception {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(settings);
        // The test reads the device's registration token from this private file, under the sender
        // id followed by "|GCM".
        final SharedPreferences instanceId = settings.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        final String key = settings.getString(R.string.gcm_sender_id) + "|GCM";
        View push = settings.findViewById(R.id.activate_push);
        assertTrue(push.isShown());

        // The first click turns push on, and running the services lets the registration go out;
        // waitFor then polls until the server holds a registration for the token stored on the
        // device.
        push.performClick();
        host.runServices();
        assertTrue(defaults.getBoolean(SettingsActivity.PUSH_ENABLED, false));
        DashboardActivityTest.waitFor(() -> host.server.service().registration("Android", instanceId.getString(key, "")) != null);

        // The second click turns push off: the flag is stored as false, and the token entry is
        // gone, so getString falls back to null.
        push.performClick();
        host.runServices();
        assertFalse(defaults.getBoolean(SettingsActivity.PUSH_ENABLED, true));
        assertNull(instanceId.getString(key, null));
    }

    @Test
    public void refreshSpinsUntilAllFourImportsFinish() {
        // Tapping refresh starts the spin before any import runs, and it stops only after the
        // queued imports have run; with no failure, no snackbar is added.
        settings.findViewById(R.id.refresh_layout).performClick();
        assertTrue(spinning());
        host.runServices();
        assertFalse(spinning());
        assertNull(settings.findViewById(R.id.snackbar_text));
    }

    @Test
    public void importErrorOffersRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The current network info is saved before it is cleared, so the device looks offline and
        // every import fails into the no-connection snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        settings.findViewById(R.id.refresh_layout).performClick();
        host.runServices();
        assertFalse(spinning());
        TextView message = (TextView) settings.findViewById(R.id.snackbar_text);
        assertEquals(settings.getString(R.string.common_no_connection), message.getText().toString());

        // The network is restored before the retry is tapped; the retry restarts the spin at once.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        settings.findViewById(R.id.snackbar_action).performClick();
        assertTrue(spinning());
        // Back online, Android also tells the app, which replays the imports it held back.
        settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.runServices();
        assertFalse(spinning());
    }

    @Test
    public void profileButtonShowsWithAProfileAndOpensIt() {
        View profile = settings.findViewById(R.id.profile);
        assertEquals(View.GONE, profile.getVisibility());
        // The flag is committed before the relaunch, because the screen that is already open keeps
        // the button hidden.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean(LoginHandler.HAS_PROFILE, true).commit();
        settings = host.launch(new Intent(Host.app(), SettingsActivity.class));
        settings.findViewById(R.id.profile).performClick();
        assertEquals(ProfileEditActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionDialogShowsOnTheTenthTap() {
        View version = settings.findViewById(R.id.version_layout);
        // Nine taps, each followed by idling the main looper, must leave no dialog; the dialog
        // appears only on the tenth tap.
        for (int i = 0; i < 9; i++) {
            version.performClick();
            Host.idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}

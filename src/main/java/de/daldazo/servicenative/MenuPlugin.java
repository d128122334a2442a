/*
 * Turns a navigation-drawer selection into a screen change, launching each target screen on top of
 * the dashboard so that Back leads to the dashboard. getInstance reads a class name from a string
 * resource and builds that class by reflection, so a MenuPlugin subclass chosen through resources
 * can override the item handling. If that fails in any way, the base class is used instead.
 * onNavigationItemSelected returns true when it handled the item id and false otherwise, so the
 * caller can handle unknown items itself.
 */
package de.daldazo.servicenative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import de.daldazo.servicenative.assistance.BreakdownAssistanceActivity;
import de.daldazo.servicenative.boardmanual.BoardManualActivity;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.VINTestActivity;
import de.daldazo.servicenative.kiosk.KioskSectionsActivity;
import de.daldazo.servicenative.kiosk.KioskSymbolsSectionActivity;
import de.daldazo.servicenative.logbook.LogbookMainActivity;
import de.daldazo.servicenative.parking.ParkingActivity;
import de.daldazo.servicenative.settings.SettingsActivity;

public class MenuPlugin {

    /**
     * The configured class must be a MenuPlugin with a no-argument constructor. Catching Throwable
     * means a missing class, a class of another type (ClassCastException) or a constructor that
     * throws all quietly produce the default MenuPlugin.
     */
    public static MenuPlugin getInstance(Context context) {
        MenuPlugin mp;
        String className = context.getResources().getString(R.string.menu_plugin_class);
        try {
            Class<?> c = Class.forName(className);

            mp = (MenuPlugin) c.getDeclaredConstructor().newInstance();

        } catch (Throwable ignored) {
            mp = new MenuPlugin();
        }
        return mp;
    }

    public boolean onNavigationItemSelected(Activity activity, MenuItem item) {
        // With FLAG_ACTIVITY_CLEAR_TOP, a dashboard already in the task is reused and everything
        // above it is cleared, so repeated menu use does not keep growing the back stack.
        Intent dashboardIntent = new Intent(activity, DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each handled branch passes a two-element array to startActivities with the dashboard
        // first and the target last. The last intent is the one shown, and the dashboard sits
        // beneath it.
        if (id == R.id.symbols) {
            Intent symbolsIntent = new Intent(activity, KioskSymbolsSectionActivity.class);

            // The symbols item goes to KioskSymbolsSectionActivity. Information and offers share
            // KioskSectionsActivity and differ only in the "type" extra, plus the filter extra for
            // offers.
            symbolsIntent.putExtra("type", "symbols");
            activity.startActivities(new Intent[]{dashboardIntent, symbolsIntent});
        } else if (id == R.id.information) {
            Intent infoIntent = new Intent(activity, KioskSectionsActivity.class);
            infoIntent.putExtra("type", "information");

            activity.startActivities(new Intent[]{dashboardIntent, infoIntent});
        } else if (id == R.id.offers) {
            Intent offersIntent = new Intent(activity, KioskSectionsActivity.class);
            // This passes the array's resource id, not its contents; the receiving activity
            // resolves it.
            offersIntent.putExtra("customResourceId", R.array.offers_filters);
            offersIntent.putExtra("type", "offers");

            activity.startActivities(new Intent[]{dashboardIntent, offersIntent});
        } else if (id == R.id.manual) {
            Intent manualIntent = new Intent(activity, BoardManualActivity.class);

            activity.startActivities(new Intent[]{dashboardIntent, manualIntent});
        } else if (id == R.id.diesel_care) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, VINTestActivity.class)});
        } else if (id == R.id.breakdown) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, BreakdownAssistanceActivity.class)});
        } else if (id == R.id.parking) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, ParkingActivity.class)});
        } else if (id == R.id.contact) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, ContactActivity.class)});
        } else if (id == R.id.logbook) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, LogbookMainActivity.class)});
       } else if (id == R.id.settings) {
            activity.startActivities(new Intent[]{dashboardIntent, new Intent(activity, SettingsActivity.class)});
        } else if (id == R.id.test) {
            Intent intent = new Intent(activity, DealerSearchActivity.class);
            // Opens dealer search in the mode given by MODE_YODA, with fixed vin and brand extras
            // instead of the user's own data.
            intent.putExtra(DealerSearchActivity.MODE,DealerSearchActivity.MODE_YODA);
            intent.putExtra("vin","WVWZZZ3CZGE073775");
            intent.putExtra("brand","pkw");
            activity.startActivities(new Intent[]{dashboardIntent, intent});
        } else {
            // For an unknown id no activity is started, and false tells the caller the item was
            // not consumed.
            return false;
        }

        return true;
    }
}

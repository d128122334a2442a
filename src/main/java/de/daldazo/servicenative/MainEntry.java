package de.daldazo.servicenative;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.VINTestActivity;
import de.daldazo.servicenative.wizard.Wizard;

/**
 * This activity is the main entry for the app.
 * When the app is started, call this activity.
 * Then it will decide to go to the wizard or dashboard.
 */
public class MainEntry extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Uri data = getIntent().getData();
    Intent dashboardIntent = new Intent(this, DashboardActivity.class);
    dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Intent finalIntent;
    // Only a launch with a data URI goes to the VIN test screen. It also marks the diesel care
    // popup as shown. A missing partnerId or vin gives a null extra.
    if (data != null) {
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      sharedPrefs.edit().putBoolean("DieselCarePopupShown", true).apply();
      String partnerId = data.getQueryParameter("partnerId");
      String vin = data.getQueryParameter("vin");
      Intent dealerSearchIntent = new Intent(this, DealerSearchActivity.class);
      dealerSearchIntent.putExtra("partner_id", partnerId);
      finalIntent = new Intent(this, VINTestActivity.class);
      finalIntent.putExtra(BaseActivity.EXTRA_INTENT, dealerSearchIntent);
      finalIntent.putExtra("vin", vin);
    } else {
      finalIntent = null;
    }

    SharedPreferences sharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
    // A stored value of 0 means terms were never accepted. Any value below the resource revision
    // forces the wizard.
    int agbRev = sharedPreferences.getInt("SP_KEY_AGB_REV", 0);
    int agbMinRev = getResources().getInteger(R.integer.terms_rev);

    if (agbRev < agbMinRev) {
      // Re-accept terms of use
      Intent wizardIntent = new Intent(this, Wizard.class);
      if (finalIntent != null) {
        // The wizard receives the pending deep link, so it isn't lost while terms are re-accepted.
        wizardIntent.putExtra(BaseActivity.EXTRA_INTENT, finalIntent);
      }
      startActivity(wizardIntent);
    } else {
      if (finalIntent != null) {
        // Open when there is data and have accepted terms of use already
        startActivities(new Intent[]{dashboardIntent, finalIntent});
      } else {
        // Otherwise open the dashboard
        startActivity(dashboardIntent);
      }
    }
    // Remove animations between closing this activity and launch either dashboard or wizard
    overridePendingTransition(0, 0);
    // Stop main activity. It is not needed at the moment.
    finish();
    // Remove animations between any other activity and this one
    overridePendingTransition(0, 0);
  }
}

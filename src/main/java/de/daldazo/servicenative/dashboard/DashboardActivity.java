/*
 * Hosts the dashboard screen. On creation it applies its theme, inflates the layout, and may start
 * push registration if the profile resource flag is set and the Play Services check passes. It
 * also shows a one-time diesel care popup, remembered in the default shared preferences. After
 * each resume it listens to the grid pager's page changes and turns every scroll step into a
 * scroll of the multipurpose fragment, so both move together.
 */
package de.daldazo.servicenative.dashboard;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.multi.MultiPagerFragment;
import de.daldazo.servicenative.dieselcare.DieselCarePopupFragment;
import de.daldazo.servicenative.push.RegistrationIntentService;
import de.daldazo.servicenative.utils.Utils;

public class DashboardActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public static final String DIESEL_CARE_POPUP_SHOWN = "DieselCarePopupShown";

	@Override
	public void onCreate(Bundle state) {
		// The theme must be set before super.onCreate and setContentView for the inflated views to
		// use it.
		setTheme(R.style.VolkswagenTheme);
		super.onCreate(state);

		setContentView(R.layout.dashboard);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		if (getResources().getBoolean(R.bool.has_vw_profile) && Utils.checkPlayServices(this)) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}

		if(getResources().getBoolean(R.bool.has_diesel_care) && !preferences.getBoolean(DIESEL_CARE_POPUP_SHOWN, false)){
			DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(this, DieselCarePopupFragment.class.getName());
			dialogFragment.show(getFragmentManager(), "DieselCarePopupFragment");
			// The flag is written as soon as the popup is shown, so it appears at most once, even
			// if it is dismissed without any action.
			preferences.edit().putBoolean(DIESEL_CARE_POPUP_SHOWN, true).apply();
		}
	}

	@Override
	protected void onPostResume() {
		// The listener is attached after resume, when the fragments are in place; the cast fails
		// if R.id.grid is not a PagerFragment.
		super.onPostResume();
		((PagerFragment) getFragmentManager().findFragmentById(R.id.grid)).setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The fractional page index drives the scroll. For example, position 1 with offset 0.5
		// gives x = 1.5, so scrollTo(75) is called.
		float x = positionOffset + position;
		((MultiPagerFragment)getFragmentManager().findFragmentById(R.id.multipurpose)).scrollTo(50 * x);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

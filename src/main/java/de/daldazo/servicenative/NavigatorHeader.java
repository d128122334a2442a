/*
 * Handles the navigation drawer header. Three click handlers each start a screen on top of the
 * dashboard and then close the drawer, and refresh shows the active car's image in the profile
 * view. The annotated members are connected by NavigatorHeader_ViewBinding. Until binding has run
 * against the header view, mImage is null and no clicks arrive, so refresh must only be called
 * after binding.
 */
package de.daldazo.servicenative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.mycar.MyCarEditActivity;
import de.daldazo.servicenative.mycar.MyCarEntryListActivity;

public class NavigatorHeader {
    /**
     * The activity is used for starting intents, reading strings and opening shared preferences;
     * the drawer is closed after each navigation.
     */
    final Activity mActivity;
    final DrawerLayout mDrawerLayout;

    @BindView(R.id.profile_image)
    ImageView mImage;

    public NavigatorHeader(Activity a, DrawerLayout dl) {
        mActivity = a;
        mDrawerLayout = dl;
    }

    @OnClick(R.id.profile)
    void onProfileClick() {
        Intent dashboardIntent = new Intent(mActivity, DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent carIntent = new Intent(mActivity, MyCarEntryListActivity.class);

        mActivity.startActivities(new Intent[]{dashboardIntent, carIntent});
        // The drawer is closed after the activities are started. GravityCompat.START resolves to
        // the left or right edge according to layout direction.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @OnClick(R.id.legal)
    void onLegalClick() {
        Intent dashboardIntent = new Intent(mActivity, DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent legalIntent = new Intent(mActivity, InformationListActivity.class);

        mActivity.startActivities(new Intent[]{dashboardIntent, legalIntent});
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @OnClick(R.id.imprint)
    void onImprintClick() {
        Intent dashboardIntent = new Intent(mActivity, DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent infoIntent = new Intent(mActivity, InformationWebViewActivity.class);
        // The title, base file name and background value are read by InformationWebViewActivity to
        // choose and present its content.
        infoIntent.putExtra("title", mActivity.getString(R.string.legal_imprint));
        infoIntent.putExtra("baseFileName", "imprint");
        infoIntent.putExtra("background", 0);

        mActivity.startActivities(new Intent[]{dashboardIntent, infoIntent});
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void refresh() {
        // Load profile image from shared preferences
        SharedPreferences prefs = mActivity.getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
        String filename = prefs.getString("SP_KEY_ACTIVE_CAR_IMAGE", null);
        long carId = prefs.getLong("SP_KEY_ACTIVE_CAR_ID", -1);

        // Both values must be present: an empty or missing filename, or the default id -1, skips
        // loading. In that case the view keeps whatever it showed before, since no placeholder is
        // set.
        if (!TextUtils.isEmpty(filename) && carId > -1) {
            // Picasso loads the image asynchronously and sets it on mImage once ready. The URI is
            // built from the filename and car id by MyCarEditActivity.getFullUri.
            Picasso.with(mActivity)
                    .load(MyCarEditActivity.getFullUri(mActivity, filename, carId))
                    .into(mImage);

        }

    }
}

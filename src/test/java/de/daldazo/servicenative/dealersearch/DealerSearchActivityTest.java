/*
 * Tests the dealer search screen against the dealers from the services, with the device's location
 * and permission set up first by locate. The covered paths are the drawer entry's pkw list, text
 * search and filter chips, map marker taps, the permission request and the opening of a dealer
 * given by partner id. They also cover the details buttons and the favourite star. The map, list
 * and details are reached through helpers, and settle is called after each action so loaders and
 * services can deliver their results. Distances in the rows are whole kilometres from the located
 * point.
 */
package de.daldazo.servicenative.dealersearch;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.location.LocationEnableDialog;
import de.daldazo.servicenative.service.request.ServiceRequestActivity;
import de.daldazo.servicenative.webview.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class DealerSearchActivityTest {
    @Rule public Host host = new Host();

    @Test
    public void drawerTestEntryListsPkwDealersNearestFirst() {
        // Berlin, with the location permission granted.
        locate(52.52, 13.40, true);
        ContactActivity contact = host.launch(new Intent(Host.app(), ContactActivity.class));
        NavigationView drawer = (NavigationView) contact.findViewById(R.id.navigation_view);
        // Goes through the drawer entry as a user would, so the intent carries what that entry
        // sets.
        contact.onNavigationItemSelected(drawer.getMenu().findItem(R.id.test));
        Intent intent;
        // Skips other started activities until the dealer search one. If none is found, intent
        // becomes null and the loop fails.
        do intent = shadowOf(Host.app()).getNextStartedActivity();
        while (!DealerSearchActivity.class.getName().equals(intent.getComponent().getClassName()));
        // Launches exactly the intent the drawer built, with its extras.
        DealerSearchActivity activity = host.launch(intent);
        settle();

        // Rhein has no pkw flag; Spree is in Berlin, Nord in Hamburg.
        assertEquals("Autohaus Spree|1 km Autohaus Nord|255 km Autohaus Main|424 km Autohaus Isar|505 km "
                + "Autohaus Donau|524 km ", rows(activity));
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.filter_container);
        // Four filter chips; the one at index 1 is checked by the drawer entry.
        assertEquals(4, filters.getAdapter().getItemCount());
        assertTrue(((CheckBox) filters.getChildAt(1).findViewById(R.id.icon)).isChecked());
        // The list's camera starts at zoom 10.
        assertEquals(10f, map(activity).getCameraPosition().zoom, 0);
    }

    @Test
    public void searchTextAndFilterChipsNarrowTheList() {
        // Munich, which changes the distances below.
        locate(48.14, 11.58, true);
        DealerSearchActivity activity = open(new Intent());
        // The search view is found as a sibling of the cancel button, through their shared parent.
        SearchView search = (SearchView) ((View) activity.findViewById(R.id.cancel).getParent()).findViewById(R.id.search);
        search.requestFocus();
        search.setQuery("rhein", false);
        settle();
        // The text search also finds Rhein, which the pkw list of the drawer leaves out, here 456
        // km from Munich.
        assertEquals("Nutzfahrzeuge Rhein|456 km ", rows(activity));
        View filters = activity.findViewById(R.id.filter_container);
        // Filter chips show while searching.
        assertEquals(View.VISIBLE, filters.getVisibility());

        // The query is cleared so only the chip at index 2 narrows the list.
        search.setQuery("", false);
        ((RecyclerView) filters).getChildAt(2).findViewById(R.id.icon).performClick();
        settle();
        // accident_expert: Isar in Munich, Spree in Berlin
        assertEquals("Autohaus Isar|1 km Autohaus Spree|504 km ", rows(activity));

        activity.findViewById(R.id.cancel).performClick();
        settle();
        // Cancel hides the chips, keeping their space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, filters.getVisibility());
    }

    @Test
    public void markerTapShowsTheListAndRowTapTheDetails() {
        locate(52.52, 13.40, true);
        DealerSearchActivity activity = open(new Intent());
        Button toggle = (Button) activity.findViewById(R.id.toggle_list_button);
        // The first toggle shows the list and relabels the button to hide it; the second toggle
        // collapses the pager to height 0.
        toggle.performClick();
        settle();
        assertEquals(activity.getString(R.string.dealer_search_list_hide), toggle.getText());
        toggle.performClick();
        settle();
        assertEquals(0, activity.findViewById(R.id.viewPager).getHeight());

        GoogleMap map = map(activity);
        // The screen point of Spree's position, which is also the navigation target used further
        // down.
        Point point = map.getProjection().toScreenLocation(new LatLng(52.5163, 13.4023));
        MapView mapView = (MapView) activity.findViewById(R.id.map_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the marker.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
        settle();
        // A marker tap opens the list and zooms to 16 on that dealer.
        assertTrue(activity.findViewById(R.id.viewPager).getHeight() > 0);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(52.5163, map.getCameraPosition().target.latitude, 0.01);

        // Row 1 is Autohaus Nord; tapping it moves the pager to the details page and sets the
        // title.
        list(activity).getChildAt(1).performClick();
        settle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Autohaus Nord", activity.getTitle());
        assertEquals("Autohaus Nord", ((TextView) details(activity).findViewById(R.id.name)).getText().toString());
        // Back returns from the details to the list page.
        activity.onBackPressed();
        settle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void locationPermissionIsAskedThenTheDealersNearTheDeviceCome() {
        locate(52.52, 13.40, false);
        DealerSearchActivity activity = open(new Intent());
        // Opening without permission asks for coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No location yet: the country's dealers by name, with no distance.
        assertEquals("Autohaus Isar| Autohaus Main| Autohaus Nord| Autohaus Spree| Nutzfahrzeuge Rhein| ", rows(activity));

        // Grants the permission and delivers the result by hand, as the system would after the
        // dialog.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // Once the location is known, all six dealers come with distances, Rhein and Donau
        // included.
        assertEquals("Autohaus Spree|1 km Autohaus Nord|255 km Autohaus Main|424 km Nutzfahrzeuge Rhein|477 km "
                + "Autohaus Isar|505 km Autohaus Donau|524 km ", rows(activity));

        // The location button is handled, which centres the map on the device at zoom 16.
        assertTrue(activity.onMyLocationButtonClick());
        assertEquals(16f, map(activity).getCameraPosition().zoom, 0);
        assertEquals(52.52, map(activity).getCameraPosition().target.latitude, 0.01);
        // With location off, the same button brings up the dialog to turn it on.
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        activity.onMyLocationButtonClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationEnableDialog);
    }

    @Test
    public void partnerIdOpensThatDealer() {
        locate(52.52, 13.40, true);
        // Partner 10004, Autohaus Isar, opens directly on the details page (index 1).
        DealerSearchActivity activity = open(new Intent().putExtra(DealerSearchActivity.PARTNER_ID, "10004"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Autohaus Isar", ((TextView) details(activity).findViewById(R.id.name)).getText().toString());
        // Back in the list, a change of the dealers doesn't open that dealer again.
        activity.onBackPressed();
        settle();
        // Changing a favourite changes the dealers; the pager must stay on the list.
        list(activity).getChildAt(0).findViewById(R.id.favorite).performClick();
        settle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void detailsButtonsCallMailNavigateAndOpenOffersAndRequest() {
        locate(52.52, 13.40, true);
        // Telephony plus a mail app and a navigation app, so the call, email and navi buttons have
        // handlers.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        // The coordinates go through float and are widened back to double, so the text carries the
        // float's longer decimal digits, matching the navigation address the button builds.
        Uri navigation = Uri.parse("google.navigation:q=" + (double) 52.5163f + "," + (double) 13.4023f);
        installApp(new Intent(Intent.ACTION_VIEW, navigation));
        // The subject extra is passed on to the mail intent.
        DealerSearchActivity activity = open(new Intent().putExtra(Intent.EXTRA_SUBJECT, "Recall"));
        // Row 0 is Spree, the nearest dealer to Berlin.
        shown(activity).getChildAt(0).performClick();
        settle();
        View details = details(activity);
        assertEquals(View.GONE, details.findViewById(R.id.offers).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.appointment).getVisibility());

        click(details.findViewById(R.id.call));
        // Call dials Spree's number.
        assertEquals("tel:+49 30 2000200", started().getData().toString());
        click(details.findViewById(R.id.email));
        Intent intent = started();
        assertEquals("kontakt@autohaus-spree.localhost", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Recall", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        click(details.findViewById(R.id.navi));
        assertEquals(navigation, started().getData());
        click(details.findViewById(R.id.request));
        intent = started();
        assertEquals(ServiceRequestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Autohaus Spree", intent.getStringExtra(ServiceRequestActivity.EXTRA_KEY_LOCATION));
        // Shown when no service request address is configured.
        click(details.findViewById(R.id.offers));
        WebViewActivity offers = host.launch(started());
        // The offers page is the catalog address for Spree's partner id 10002.
        assertEquals("http://localhost:18080/dealers/catalog/10002",
                shadowOf((WebView) offers.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void favouriteFollowsTheStoredStateAndTogglesOnAndOff() {
        locate(52.52, 13.40, true);
        DealerSearchActivity activity = open(new Intent());
        // Opening and leaving the details first, so the details page is kept while the list star
        // is used.
        shown(activity).getChildAt(0).performClick();
        settle();
        activity.onBackPressed();
        settle();
        // The star in the list row marks Spree while its details page is kept.
        list(activity).getChildAt(0).findViewById(R.id.favorite).performClick();
        settle();
        // Only one dealer is favourite at a time: marking Nord unmarks Spree, and marking Spree
        // again unmarks Nord.
        assertEquals("Autohaus Spree", favourites());
        list(activity).getChildAt(1).findViewById(R.id.favorite).performClick();
        settle();
        assertEquals("Autohaus Nord", favourites());
        list(activity).getChildAt(0).findViewById(R.id.favorite).performClick();
        settle();
        assertEquals("Autohaus Spree", favourites());

        list(activity).getChildAt(0).performClick();
        settle();
        CheckBox favourite = (CheckBox) details(activity).findViewById(R.id.favorite);
        // The details checkbox shows the stored state, checked for Spree.
        assertTrue(favourite.isChecked());
        favourite.performClick();
        settle();
        // Unchecking in the details clears the flag, and checking sets it again.
        assertEquals("", favourites());
        favourite.performClick();
        settle();
        assertEquals("Autohaus Spree", favourites());
    }

    /** An app that handles the intent. */
    private static void installApp(Intent intent) {
        // A made-up handler, enough for the package manager to resolve the intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "other.app.Main";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The device's network fix; the location permission only when granted. */
    static void locate(double lat, double lng, boolean granted) {
        LocationManager manager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // A network fix stamped with the current time, set as the provider's last known location
        // with the provider enabled.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        if (granted) {
            shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    private DealerSearchActivity open(Intent extras) {
        DealerSearchActivity activity = host.launch(new Intent(Host.app(), DealerSearchActivity.class).putExtras(extras));
        settle();
        return activity;
    }

    /** Opens the list with its button, as the user does before tapping a row. */
    private RecyclerView shown(DealerSearchActivity activity) {
        activity.findViewById(R.id.toggle_list_button).performClick();
        settle();
        return list(activity);
    }

    /** Runs the services and lets the loaders' background work reach the main looper. */
    private void settle() {
        // 25 rounds of running services, 20 ms of real sleep and 20 ms of looper time, about half
        // a second of real time. The sleeps let background loaders finish, and the looper time
        // delivers their results.
        for (int i = 0; i < 25; i++) {
            host.runServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Intent started() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static RecyclerView list(DealerSearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Name and distance of each row of the list, bound as the list binds them. */
    private static String rows(DealerSearchActivity activity) {
        StringBuilder rows = new StringBuilder();
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is bound for every adapter position instead of reading the children
            // on screen, so rows beyond the visible part are included too; 0 is the view type
            // passed in.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.append(((TextView) row.itemView.findViewById(R.id.name)).getText()).append('|')
                    .append(((TextView) row.itemView.findViewById(R.id.distance)).getText()).append(' ');
        }
        return rows.toString();
    }

    private static View details(DealerSearchActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The first details fragment with a view; null if there is none.
            if (fragment instanceof DealerDetailsFragment && fragment.getView() != null) return fragment.getView();
        }
        return null;
    }

    private static GoogleMap map(DealerSearchActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        return map[0];
    }

    private static String favourites() {
        Cursor cursor = Host.app().getContentResolver().query(DealerProvider.CONTENT_URI, new String[]{DealerProvider.KEY_NAME},
                DealerProvider.KEY_IS_FAVORITE + " != 0", null, null);
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) names.append(cursor.getString(0));
        cursor.close();
        return names.toString();
    }
}

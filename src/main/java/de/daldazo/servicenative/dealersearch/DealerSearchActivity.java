/*
 * Runs a dealer search screen with a map above a paged dealer list. SelectDealersLoader builds its
 * query from the search text and the active filter keys. Each finished load goes to the pager
 * adapter and to a DealerSearchClusterTask, which places markers through the shared cluster
 * manager. The Google API client connection and the coarse location permission decide whether a
 * last known location exists, and the loader and clustering both use it. reloadDealer restarts the
 * load whenever the query, the filters or the location change. The list height is animated through
 * the ViewPager's layout weight, and zoomId carries the dealer the map should focus on.
 */
package de.daldazo.servicenative.dealersearch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.LocationEnableDialog;
import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.model.loader.SelectDealersLoader;
import de.daldazo.servicenative.model.loader.SingleDealerPartnerIdLoader;
import de.daldazo.servicenative.services.DealerImportService;
import de.daldazo.servicenative.utils.MapsUtils;

import java.util.ArrayList;
import java.util.HashSet;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class DealerSearchActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        LoaderManager.LoaderCallbacks<DealerList>,
        ClusterManager.OnClusterItemClickListener<Dealer>,
        ViewPager.OnPageChangeListener,
        View.OnFocusChangeListener,
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,
        CancelSearchView.OnCancelClickListener,
        FilterTextProvider {

    public static final String VIN = "vin";
    /**
     * Intent extra with a filter key that is pre-selected, but only when the nfz_enabled resource
     * flag is on.
     */
    public static final String BRAND = "brand";
    /**
     * Intent extra naming a partner whose dealer is loaded once at startup and opened in the list.
     */
    public static final String PARTNER_ID = "partner_id";
    /**
     * Intent extra choosing MODE_NORMAL, the default, or MODE_YODA; MODE_YODA puts its own filter
     * in front of the others.
     */
    public static final String MODE = "mode";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_YODA = 1;
    /**
     * Base animation time. The filter slide always takes this long, while the list toggle scales
     * it by the weight distance: 0 to 2 takes 200 ms, and 1 to 2 takes 100 ms.
     */
    private static final int DURATION_MILLIS = 200;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.toggle_list_button)
    Button toggleListButton;

    @BindView(R.id.map_view)
    MapView mapView;

    @BindView(R.id.map_position)
    View mapPositionView;

    @BindView(R.id.filter_container)
    RecyclerView filterContainer;

    private FilterContainerAdapter filterContainerAdapter;
    private GoogleApiClient googleApiClient;
    private Location lastLocation;

    /**
     * Null until the map is first ready, then built once in onMapReady and handed to every
     * clustering task.
     */
    private DealerClusterManager<Dealer> clusterManager;

    /**
     * Id of the dealer the map should focus on; -1 means none. It is reset to -1 whenever the
     * pager returns to page 0.
     */
    private long zoomId = -1;

    private SearchView searchView;

    private DealerSearchPagerAdapter adapter;
    private MenuItem searchMenuItem;
    /**
     * Clustering task from the latest load, kept so reloads and onPause can cancel it and scrollTo
     * can call doNotZoom on it.
     */
    private DealerSearchClusterTask mapUpdater;
    private CancelSearchView cancelSearchView;
    private int mode;
    /**
     * Keys of the selected filters; each one adds a flags LIKE clause to the loader's selection.
     */
    private HashSet<String> activeFilters = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialises the Maps SDK before any map types are used.
        MapsInitializer.initialize(this);

        // A launch from a notification passes the notification's id so it can be dismissed here;
        // -1 means there is none.
        int notificationId = getIntent().getIntExtra("notification_id", -1);
        if (notificationId != -1) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }

        // The search view sits inside CancelSearchView, which later becomes the menu item's action
        // view; it is created here so onCreateLoader can already read its query.
        cancelSearchView = new CancelSearchView(this);
        cancelSearchView.setListener(this);
        searchView = cancelSearchView.searchView;

        mode = getIntent().getIntExtra(MODE, MODE_NORMAL);

        // Connecting leads to onConnected, which checks the permission and starts the first dealer
        // load.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        setContentView(R.layout.dealer_search_activity);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // MapView needs its lifecycle calls forwarded; getMapAsync then calls this activity's
        // onMapReady, which sets up clustering.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        adapter = new DealerSearchPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        setTitle("");

        filterContainerAdapter = new FilterContainerAdapter(this);
        filterContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterContainer.setAdapter(filterContainerAdapter);

        Resources resources = getResources();
        ArrayList<Filter> filters = new ArrayList<>();

        // Filter chips are ordered as follows: the MODE_YODA filter, then the two brand filters
        // when nfz_enabled is on, then one filter for each entry of partner_filters.
        if (mode == MODE_YODA) {
            filters.add(new Filter(resources, R.array.filters_yoda_item));
        }

        if (resources.getBoolean(R.bool.nfz_enabled)) {
            filters.add(new Filter(resources, R.array.filters_pkw_item));
            filters.add(new Filter(resources, R.array.filters_vwn_item));

            String brand = getIntent().getStringExtra(BRAND);
            if (!TextUtils.isEmpty(brand)) {
                // Select brand filter if provided via intent
                activeFilters.add(brand);
            }
        }

        // Each entry of partner_filters names another filter array. An entry without a resource id
        // falls back to the accident expert array.
        TypedArray partnerFilters = resources.obtainTypedArray(R.array.partner_filters);
        for (int i = 0; i < partnerFilters.length(); i++) {
            filters.add(new Filter(resources, partnerFilters.getResourceId(i,
                    R.array.filters_accident_expert_item)));
        }
        // The TypedArray is released once its ids have been read.
        partnerFilters.recycle();

        filterContainerAdapter.setFilters(filters);

        final String partnerId = getIntent().getStringExtra(PARTNER_ID);
        // When a partner id is given, that dealer is loaded once. If it is found, the list expands
        // first and onDealerClick runs only after the animation ends, so the pager has its full
        // size.
        if (!TextUtils.isEmpty(partnerId)) {
            // Show dealer
            getLoaderManager().initLoader(
                    45,
                    null,
                    new LoaderManager.LoaderCallbacks<Dealer>() {

                        @Override
                        public Loader<Dealer> onCreateLoader(int id, Bundle args) {
                            return new SingleDealerPartnerIdLoader(DealerSearchActivity.this, partnerId);
                        }

                        @Override
                        public void onLoadFinished(Loader<Dealer> loader, final Dealer dealer) {
                            if (dealer != null) {
                                toggleList(true, new AnimationAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        onDealerClick(dealer);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLoaderReset(Loader<Dealer> loader) {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        // Unregistering before disconnecting means this destroyed activity gets no further
        // connection callbacks.
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // While Play services are not available, each resume shows the library's error dialog for
        // the returned code.
        if (errorCode != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog( this, errorCode, 0 ).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (mapUpdater != null) {
            // Stops a running clustering pass while the activity is in the background.
            mapUpdater.cancel(true);
        }
    }

    @SuppressLint("MissingSuperCall")
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("MissingPermission")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The activity's own state is saved only below API 23 or when coarse location is granted.
        // The map state is saved in every case, and any throwable from it is printed and
        // swallowed.
        if(Build.VERSION.SDK_INT < 23 || checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            super.onSaveInstanceState(outState);
        }
        try {
            mapView.onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @SuppressWarnings("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onConnected(Bundle bundle) {
        // With permission, the location path runs at once. Without it, dealers load with no
        // location, and the user either sees the explanation dialog or is asked directly; the
        // answer arrives in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT < 23 || checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermission();
        } else {
            reloadDealer();

            if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
                DialogFragment dialog = (DialogFragment) DialogFragment
                        .instantiate(this, PermissionExplainDialogFragment.class.getName());
                dialog.show(getFragmentManager(), "PermissionExplainDialogFragment");
            } else {
                requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, 0);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // nothing
    }

    @SuppressWarnings("MissingPermission")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks both arrays in step and stops at the shorter one. Only a granted coarse location
        // starts the location path; a denial leaves the location-free load in place.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (ACCESS_COARSE_LOCATION.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onLocationPermission();
            }
        }
    }

    /**
     * Warns when location is switched off, reads the last fused location (which can be null),
     * reloads with it, turns on the map's my-location layer and starts DealerImportService.
     */
    private void onLocationPermission() {
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // With enabledOnly set to true, getProviders lists only the enabled providers that meet
        // coarse accuracy. An empty list means location is off, so the enable dialog is shown, but
        // the steps below still run.
        if (lm.getProviders(criteria, true).isEmpty()) {
            final LocationEnableDialog locationEnableDialog = new LocationEnableDialog(this);
            locationEnableDialog.show();
        }

        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        reloadDealer();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setMyLocationEnabled(true);
            }
        });

        final Intent intent = new Intent(this, DealerImportService.class);
        // Coordinates are passed to the import service only when a location is known; otherwise it
        // starts with no location extras.
        if (lastLocation != null) {
            intent.putExtra("EXTRA_LOCATION_LATITUDE", lastLocation.getLatitude());
            intent.putExtra("EXTRA_LOCATION_LONGITUDE", lastLocation.getLongitude());
        }
        startService(intent);
    }

    /**
     * Cancels any clustering task and restarts loader 0. Restarting makes onCreateLoader run
     * again, so the current query, filters and location take effect.
     */
    private void reloadDealer() {
        if (mapUpdater != null) {
            mapUpdater.cancel(true);
            mapUpdater = null;
        }

        getLoaderManager().restartLoader(0, null, this);
    }

    @OnClick(R.id.toggle_list_button)
    void onToggleListButtonClick() {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // A weight of 0 means the list is collapsed, so a click shows it; any other weight hides
        // it.
        toggleList(layoutParams.weight == 0.0f, null);
    }

    /**
     * Animates the ViewPager's layout weight between 0 (hidden) and 2 (shown). The optional
     * listener is told when the animation ends.
     */
    private void toggleList(final boolean show, final Animation.AnimationListener animationListener) {
        toggleListButton.setText(show ? R.string.dealer_search_list_hide : R.string.dealer_search_list_show);

        // Stops a toggle that is still running so it stops writing weights; the new start weight
        // is wherever that one stopped.
        viewPager.clearAnimation();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        final float startWeight = layoutParams.weight;
        final float targetWeight = show ? 2.0f : 0.0f;
        // Duration scales with the distance left. From 0 to 2 it is 200 * 2 / 2 = 200 ms, from 1.5
        // to 2 it is 200 * 0.5 / 2 = 50 ms, and it is 0 ms when the weight is already at the
        // target.
        final long duration = (long) (DURATION_MILLIS * (Math.abs(targetWeight - startWeight) / 2));
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                // The last frame sets the exact target weight, which the == 0.0f checks elsewhere
                // rely on.
                if (interpolatedTime == 1.0f) {
                    layoutParams.weight = targetWeight;
                } else {
                    // Linear blend: from 0 to 2, an interpolated time of 0.25 gives a weight of
                    // 0.5.
                    layoutParams.weight = targetWeight * interpolatedTime + (1.0f - interpolatedTime) * startWeight;
                }
                viewPager.setLayoutParams(layoutParams);
            }

            // Tells the animation framework that this animation changes layout bounds, not just
            // drawing.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        animation.setDuration(duration);
        viewPager.startAnimation(animation);
    }

    @Override
    public Loader<DealerList> onCreateLoader(int id, Bundle args) {
        // The selection starts from the always-true "1" so that every clause can simply be
        // appended with AND.
        String queryString = "1";
        final ArrayList<String> selectionArgsList = new ArrayList<>();
        
        String query = searchView == null ? null : searchView.getQuery().toString();
        // An empty query adds no clause. Otherwise the text is wrapped in % and bound three times;
        // for example "ber" matches "%ber%" in name, city or postcode.
        if (!TextUtils.isEmpty(query)) {
            query = "%" + query + "%";
            selectionArgsList.add(query);
            selectionArgsList.add(query);
            selectionArgsList.add(query);
            queryString += " AND (name like ? or city like ? or postcode like ?)";
        }
        // The arguments are fixed before the filters are added, because filter clauses carry their
        // text inline and add no placeholders.
        String[] selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
        
        // For example, the filter "x" with a query gives: 1 AND (name like ? or city like ? or
        // postcode like ?) AND flags like '%x%'.
        for (String activeFilter : activeFilters) {
            queryString = filterToSelection(queryString, activeFilter);
        }
        return new SelectDealersLoader(this, lastLocation, queryString, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<DealerList> loader, final DealerList dealers) {
        adapter.onLoadFinished(loader, dealers);

        // Stops the previous clustering pass before a new one starts for the fresh list.
        if (mapUpdater != null) {
            mapUpdater.cancel(true);
        }

        // Heights are read now and passed as the task's last argument, half the gap between map
        // and position view; for example, 800 and 300 give 250.
        final int mapHeight = mapView.getHeight();
        final int mapPositionHeight = mapPositionView.getHeight();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // zoomId and lastLocation go in as they are at this moment; the task is stored so
                // that later calls can cancel it or call doNotZoom.
                mapUpdater = (DealerSearchClusterTask) new DealerSearchClusterTask(
                        getApplicationContext(),
                        dealers,
                        clusterManager,
                        googleMap,
                        zoomId,
                        lastLocation,
                        0,
                        (mapHeight - mapPositionHeight) / 2
                ).execute();
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<DealerList> loader) {
        // do nothing
    }

    @Override
    public boolean onClusterItemClick(final Dealer dealer) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        if (layoutParams.weight == 0.0f) {
            toggleList(true, new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scrollTo(dealer);
                }
            });
        } else {
            scrollTo(dealer);
        }
        return true;
    }

    /**
     * Records the dealer as the zoom target, shows it in the pager, and animates the map to it at
     * zoom 16 with the same half-gap offset used for clustering. Any running clustering task gets
     * doNotZoom before the camera moves.
     */
    private void scrollTo(final Dealer dealer) {
        zoomId = dealer.id;
        showDealer();
        adapter.scrollTo(dealer);

        final int mapHeight = mapView.getHeight();
        final int mapPositionHeight = mapPositionView.getHeight();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mapUpdater != null) {
                    mapUpdater.doNotZoom();
                }
                MapsUtils.animateLatLngZoom(googleMap, new LatLng(dealer.latitude, dealer.longitude), 16, 0, (mapHeight - mapPositionHeight) / 2);
            }
        });
    }

    /**
     * Does the same as scrollTo, but also pages to item 1 with animation and does not call
     * doNotZoom.
     */
    public void onDealerClick(final Dealer dealer) {
        zoomId = dealer.id;
        showDealer();
        adapter.scrollTo(dealer);
        viewPager.setCurrentItem(1, true);

        final int mapHeight = mapView.getHeight();
        final int mapPositionHeight = mapPositionView.getHeight();

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapsUtils.animateLatLngZoom(googleMap, new LatLng(dealer.latitude, dealer.longitude), 16, 0, (mapHeight - mapPositionHeight) / 2);
            }
        });
    }

    public void showDealer() {
        adapter.showDealer();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // On page 0 the toggle button moves left by the pixels scrolled, following the swipe; on
        // later pages it is hidden.
        if (position == 0) {
            toggleListButton.setTranslationX(-positionOffsetPixels);
            toggleListButton.setVisibility(View.VISIBLE);
        } else {
            toggleListButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Search is offered only on page 0. Leaving that page collapses the search view and hides
        // the filters; returning to it clears the zoom target.
        if (searchView != null && searchMenuItem != null) {
            searchMenuItem.setVisible(position == 0);
            if (position != 0) {
                searchView.setIconified(true);

                toggleFilters(false);
            } else {
                zoomId = -1;
            }
        }

        // Hide the soft keyboard
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        // Page 0 shows no title; the other pages use the adapter's page title.
        setTitle(position == 0 ? "" : adapter.getPageTitle(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onBackPressed() {
        // Back steps one page to the left until page 0 is reached, and only then leaves the
        // activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        searchMenuItem = menu.findItem(R.id.search);

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.dealers_list_app_bar_search));
        searchView.setIconified(true);
        // The activity receives focus, close and text events, which drive the filter bar and
        // reloads.
        searchView.setOnQueryTextFocusChangeListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);

        // The wrapper view holding the search field becomes the action view, so the cancel button
        // appears next to it.
        searchMenuItem.setActionView(cancelSearchView);

        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the search field opens the filter bar. If the list is collapsed, it expands
        // first and the filters slide in when that animation ends.
        if (hasFocus) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            if (layoutParams.weight == 0.0f) {
                toggleList(true, new AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        toggleFilters(true);
                    }
                });
            } else {
                toggleFilters(true);
            }
        }
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView carry out its default close after the reload.
        reloadDealer();
        toggleFilters(false);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        reloadDealer();
        toggleFilters(false);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each change to the text restarts the loader, which also cancels the clustering pass
        // still running.
        reloadDealer();
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The guard builds the cluster manager and renderer only once. Camera, marker and info
        // window events go to the manager, and item clicks come back to onClusterItemClick.
        if (clusterManager == null) {
            clusterManager = new DealerClusterManager<>(this, googleMap);
            DealerClusterRenderer clusterRenderer = new DealerClusterRenderer(this, googleMap, clusterManager);
            clusterManager.setRenderer(clusterRenderer);
            googleMap.setOnCameraChangeListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
            googleMap.setOnInfoWindowClickListener(clusterManager);
            clusterManager.setOnClusterItemClickListener(this);
        }
        googleMap.setOnMyLocationButtonClickListener(this);
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Centers on the map's own location fix with the same zoom and offset as dealer clicks;
        // nothing moves while there is no fix yet.
        if (mapView != null && mapPositionView != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    @SuppressWarnings("MissingPermission")
                    final Location location = googleMap.getMyLocation();
                    if (location != null) {
                        final int mapHeight = mapView.getHeight();
                        final int mapPositionHeight = mapPositionView.getHeight();

                        MapsUtils.animateLatLngZoom(googleMap, new LatLng(location.getLatitude(), location.getLongitude()), 16, 0, (mapHeight - mapPositionHeight) / 2);
                    }
                }
            });
        }

        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Shows the same enable dialog as onLocationPermission when no coarse provider is enabled.
        if (lm.getProviders(criteria, true).isEmpty()) {
            final LocationEnableDialog locationEnableDialog = new LocationEnableDialog(this);
            locationEnableDialog.show();
        }
        // Returning true consumes the event, so the map's default camera move does not run as
        // well.
        return true;
    }

    /**
     * Slides the filter bar down into view or up out of view by its own height. Hiding also drops
     * focus from the search field, and the cancel button and the toggle button swap visibility.
     */
    private void toggleFilters(final boolean show) {
        filterContainer.clearAnimation();
        if (!show) {
            searchView.clearFocus();
        }

        cancelSearchView.cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        toggleListButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

        // For a bar 120 px tall, showing animates from -120 to 0 and hiding from 0 to -120.
        final float startTranslationY = show ? -filterContainer.getHeight() : 0;
        final float targetTranslationY = show ? 0 : -filterContainer.getHeight();

        final int targetVisibility = show ? View.VISIBLE : View.INVISIBLE;
        // The slide runs only when the visibility must change, so a repeated call changes just the
        // buttons and the focus.
        if (filterContainer.getVisibility() != targetVisibility) {
            // Make the container visible for the slide animation
            filterContainer.setVisibility(View.VISIBLE);
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    float filterContainerTranslation = targetTranslationY * interpolatedTime + (1.0f - interpolatedTime) * startTranslationY;
                    filterContainer.setTranslationY(filterContainerTranslation);
                }
            };
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the exact offset is set, and a hidden bar becomes INVISIBLE; it
                    // keeps its layout space but is not drawn.
                    filterContainer.setTranslationY(targetTranslationY);
                    filterContainer.setVisibility(targetVisibility);
                }
            });
            animation.setDuration(DURATION_MILLIS);
            filterContainer.startAnimation(animation);
        }
    }

    @Override
    public void onCancelClick() {
        toggleFilters(false);
    }

    private String filterToSelection(String oldSelection, String filter) {
        // Escape quotes so the filter stays inside the SQL string literal
        return oldSelection + " AND flags like '%" + filter.replace("'", "''") + "%'";
    }

    @SuppressWarnings("unused")
    public void onFilterChange(Filter filter, boolean added) {
        // Reloads only when the set actually changes, so a duplicate add or removing a key that is
        // not there runs no query.
        if (added) {
            if (activeFilters.add(filter.key)) {
                reloadDealer();
            }
        } else {
            if (activeFilters.remove(filter.key)) {
                reloadDealer();
            }
        }
    }

    @Override
    public CharSequence getFilterText() {
        // Returns the live text of the search field.
        return searchView.getQuery();
    }

    public HashSet<String> getActiveFilters() {
        // Returns the set itself, not a copy; changes made through it do not trigger the reload
        // that onFilterChange does.
        return activeFilters;
    }
}

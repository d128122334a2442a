/*
 * Shows a map with a fixed spot drawn over it and, once the user stops panning, reverse-geocodes
 * the coordinates under that spot and shows the resulting address in a popup. Touches land on an
 * overlay view that ExtOnScrollListener forwards to the map. Its callbacks hide the popup during a
 * drag, schedule it to reappear one second after the finger lifts, and start a GeocoderTask
 * whenever the spot's coordinates change. Separately, a GoogleApiClient supplies the device
 * location once it is connected and location permission is granted, and the camera follows that
 * location until the user has panned once. The camera state is saved when the view is destroyed
 * and restored when the map is ready, with the device location as the fallback.
 */
package de.daldazo.servicenative.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.geo.GeocoderWrapper;
import de.daldazo.servicenative.geo.LocationConverter;
import de.daldazo.servicenative.utils.MapsUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as its own listener for scrolling, map readiness, the my-location button, the permission
 * rationale dialog, API client connection and fused location updates, so all of these callbacks
 * share the fields below.
 */
public class ExtLocationFragment extends Fragment implements ExtOnScrollListener.OnScrollListener, OnMapReadyCallback,
                                                             GoogleMap.OnMyLocationButtonClickListener, DialogInterface.OnClickListener,
                                                             GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Looked up in onViewCreated, first through the fragment manager and then through the child
     * fragment manager.
     */
    protected MapFragment mMapFragment;
    private ExtOnScrollListener mScrollListener;

    private GeocoderWrapper mGeocoder;
    /**
     * Cancelled before a new one starts and in onDestroy; AsyncTask skips onPostExecute for a
     * cancelled task, so an older lookup cannot overwrite the result for newer coordinates.
     */
    private AsyncTask<Void, Void, Address> mGeocoderTask;

    /**
     * Any message it receives shows the popup; code posts what 0 with a delay and removes it to
     * cancel.
     */
    PopupShowHandler popupShowHandler;

    /**
     * Cleared only by disablePopup; while false, no geocoding starts and no popup show is
     * scheduled.
     */
    private boolean mShowPopup = true;
    private boolean mAlwaysShowCoordinates = false;
    @BindView(R.id.location_popup) protected View mLocationPopup;
    @BindView(R.id.location_spot) protected View mLocationSpot;
    @BindView(R.id.location_address) protected TextView mLocationAddress;
    /**
     * Last reverse-geocode result, null when the lookup found nothing or failed.
     */
    private Address mAddress;
    /**
     * Coordinates under the location spot, updated by onScrollFinished and read by GeocoderTask.
     */
    private LatLng mCoordinates;
    private GoogleMap mMap;
    private OnMapReadyCallback mExternalOnMapReadyListener;

    /**
     * Latest device fix from the fused provider; stays null until one is available.
     */
    private Location lastLocation;

    /**
     * Set by the first drag and reset for each new view; while false, device location updates move
     * the camera.
     */
    private boolean moved;
    private GoogleApiClient googleApiClient;
    private OnAddressChangeListener mAddressListener;

    /**
     * Called on the main thread, from onPostExecute, with each non-null geocoded address.
     */
    public interface OnAddressChangeListener {

        void onAddressChange(Address address);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A Handler built without a looper binds to the calling thread's looper, here the main
        // thread, so the popup is shown on the UI thread.
        this.popupShowHandler = new PopupShowHandler(this);
        this.mGeocoder = new GeocoderWrapper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ext_location_fragment, container, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // The map fragment may sit in the activity's layout or be nested in this fragment's
        // layout, so both managers are checked.
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.location_map);
        if (this.mMapFragment == null) {
            mMapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
        }
        mMapFragment.getMapAsync(this);
        // Each new view follows the device location again until the user drags.
        this.moved = false;

        // Connection is asynchronous; permission handling and location updates start in
        // onConnected.
        this.googleApiClient = new GoogleApiClient.Builder(this.getActivity())
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        this.googleApiClient.connect();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            // Created here because it needs the ready map to convert the spot's screen position to
            // coordinates.
            mScrollListener = new ExtOnScrollListener(this, mMapFragment.getView(), googleMap, mLocationSpot);
            // The view over the map takes the touches and hands them on to the map.
            getView().findViewById(R.id.location_touch).setOnTouchListener(mScrollListener);

            this.mMap = googleMap;
            // The client may have connected before the map was ready.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }

            // When restoreView reports false, the camera goes to the last device location instead.
            if (!MapsUtils.restoreView(getActivity(), mMap)) {
                onMyLocationButtonClick();
            }

            mMap.getUiSettings().setZoomControlsEnabled(false);
            // Camera changes drive onScrollFinished and, through it, geocoding.
            mMap.setOnCameraChangeListener(mScrollListener);

            // The external listener is called after this setup, so it receives the map already
            // configured.
            if (mExternalOnMapReadyListener != null) {
                mExternalOnMapReadyListener.onMapReady(googleMap);
            }
            mMap.setOnMyLocationButtonClickListener(this);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onDestroyView() {

        super.onDestroyView();
        // Updates can only be removed while connected, so that step is skipped otherwise, but
        // disconnect always runs.
        if (this.googleApiClient != null) {
            if (this.googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient, this);
            }
            this.googleApiClient.disconnect();
        }
        if (this.mMap != null) {
            // The spot's latitude and longitude offsets from the camera target are stored along
            // with the camera.
            MapsUtils.saveView(getActivity(), this.mMap, mScrollListener.getOffsetLat(), mScrollListener.getOffsetLng());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.mMap.setMyLocationEnabled(false);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onMyLocationButtonClick() {

        // Returning false lets the map run its default my-location behaviour; true means the
        // camera was already animated here.
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Criteria crit = new Criteria();
            crit.setAccuracy(Criteria.ACCURACY_COARSE);
            // With no enabled provider of coarse accuracy, the user is offered the system location
            // settings.
            if (lm.getProviders(crit, true).isEmpty()) {
                new LocationEnableDialog(getActivity()).show();
            }
        }
        final View mMapView = mMapFragment.getView();
        if (this.lastLocation == null || mMapView == null) {
            result = false;
        } else {
            animateToLocation(this.lastLocation);
        }
        return result;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(DialogInterface dialog, int which) {
        // Positive button of the rationale dialog from onConnected; the result arrives in
        // onRequestPermissionsResult.
        this.requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onResume() {

        super.onResume();
        Context context = getActivity().getApplicationContext();
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int errorCode = api.isGooglePlayServicesAvailable(context);
        // Checked on every resume; an unavailable or outdated Play services install shows the
        // platform's error dialog.
        if (errorCode != ConnectionResult.SUCCESS) {
            api.getErrorDialog(getActivity(), errorCode, 0).show();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Stops a pending lookup so it does not deliver a result after the fragment is gone.
        if (mGeocoderTask != null) {
            mGeocoderTask.cancel(true);
            mGeocoderTask = null;
        }
    }

    @Override
    public void onScrollStart() {

        // A drag cancels any pending popup show, hides the visible popup and stops the camera from
        // following device updates.
        popupShowHandler.removeMessages(0);
        hideLocationPopup();
        this.moved = true;
    }

    @Override
    public void onScrollFinished(LatLng latLng) {
        mCoordinates = latLng;
        // The earlier lookup is cancelled even when no new one is started.
        if (mGeocoderTask != null) {
            mGeocoderTask.cancel(true);
        }

        if (getActivity() != null) {
            // only perform reverse geocoding if activity is associated and popup is enabled
            if (mShowPopup) {
                mGeocoderTask = new GeocoderTask().execute();
            }
        }
    }

    @Override
    public void onTouchUp() {

        if (mShowPopup && this.isAdded()) {
            popupShowHandler.removeMessages(0);
            // Removing first restarts the one-second delay on each touch-up instead of queuing
            // several shows.
            popupShowHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private class GeocoderTask extends AsyncTask<Void, Void, Address> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the lookup, so the popup reads as loading meanwhile.
            changeLocationPopupText(getString(R.string.common_dialog_loading_message));
        }

        @Override
        protected Address doInBackground(Void... params) {
            Address address = null;
            try {
                // Reads mCoordinates from the background thread; a null value means no camera
                // change has been seen yet.
                LatLng coordinates = getLocation();
                if (coordinates == null) {
                    return null;
                }
                double lat = coordinates.latitude;
                double lng = coordinates.longitude;
                // Only the first match is used. Any exception is printed and yields null, which
                // onPostExecute treats as no address.
                List<Address> result = mGeocoder.getFromLocation(lat, lng);
                if (!result.isEmpty()) {
                    address = result.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            mAddress = address;
            if (mAddress != null) {
                if (mAddressListener != null) {
                    mAddressListener.onAddressChange(mAddress);
                }
                String addressline1 = mAddress.getAddressLine(0);
                String addressline2 = mAddress.getAddressLine(1);
                boolean addressline1ok = addressline1 != null && addressline1.length() > 0;
                boolean addressline2ok = addressline2 != null && addressline2.length() > 0;
                // Joins non-empty lines with a newline only when both exist: lines "A" and "B"
                // give "A\nB", while only "B" gives "B".
                String addressLineText = (addressline1ok ? addressline1 : "") + (addressline1ok && addressline2ok ? "\n" : "") + (addressline2ok ? addressline2 : "");
                if (mAlwaysShowCoordinates && mCoordinates != null) {
                    addressLineText += "\n\n" + LocationConverter.convertXY(mCoordinates);
                }
                changeLocationPopupText(addressLineText);
            } else if (mCoordinates != null) {
                changeLocationPopupText(LocationConverter.convert(mCoordinates.latitude, mCoordinates.longitude));
            }
        }
    }

    private void changeLocationPopupText(String addressLine) {
        mLocationAddress.setText(addressLine);
    }

    private void showLocoationPopup() {
        // Animates only on a real state change, so repeated calls do not restart the animation; a
        // popup set to GONE matches neither state and stays hidden.
        if (mLocationPopup.getVisibility() == View.INVISIBLE) {
            Animation grow_from_bottom = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_from_bottom);
            mLocationPopup.startAnimation(grow_from_bottom);
            mLocationPopup.setVisibility(View.VISIBLE);
        }
    }

    private void hideLocationPopup() {
        if (mLocationPopup.getVisibility() == View.VISIBLE) {
            Animation shrink_from_bottom = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink_from_bottom);
            mLocationPopup.startAnimation(shrink_from_bottom);
            mLocationPopup.setVisibility(View.INVISIBLE);
        }
    }

    public GoogleMap getMap() {
        return this.mMap;
    }

    public Address getAddress() {
        return this.mAddress;
    }

    /**
     * Returns the popup text, which may be the loading message or plain coordinates rather than an
     * address.
     */
    public String getAddressString() {
        return mLocationAddress.getText().toString();
    }

    /**
     * Coordinates under the spot, not the device location; null before the first camera change.
     */
    public LatLng getLocation() {
        return mCoordinates;
    }

    public void disablePopup() {
        mShowPopup = false;
        // GONE rather than INVISIBLE, so the show and hide methods never animate it again.
        mLocationPopup.setVisibility(View.GONE);
    }

    /**
     * Enables showing of longitude and latitude at the bottom of the geocoder popup. By default, this is set to false.
     * @param show always show the coordinates
     */
    public void setAlwaysShowCoordinates(boolean show) {
        this.mAlwaysShowCoordinates = show;
    }

    public void setOnMapReadyListener(OnMapReadyCallback listener) {
        this.mExternalOnMapReadyListener = listener;
    }

    public Location getMyLocation() {
        return this.lastLocation;
    }

    public void setMapCenter(LatLng location, int zoom) {

        if (location == null || mMap == null) {
            return;
        }

        CameraUpdate update;
        // A negative zoom keeps the current zoom level: zoom -1 gives newLatLng, and zoom 12 gives
        // newLatLngZoom at 12.
        if (zoom < 0) {
            update = CameraUpdateFactory.newLatLng(location);
        } else {
            update = CameraUpdateFactory.newLatLngZoom(location, zoom);
        }
        mMap.animateCamera(update);
    }

    /***
     * Sets the Coordinate bounds and centers the map to them.
     * @param bounds The bounds to set.
     */
    public void setMapBounds(LatLngBounds bounds) {

        if (mMap == null) {
            Log.e("ExtLocationFragment", "Error: getMap()==null");
            return;
        }

        // Leaves 100 pixels of padding between the bounds and the map edges.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onConnected(@Nullable Bundle bundle) {

        // With permission, location starts at once; otherwise a rationale dialog whose OK button
        // calls onClick is shown, or the permission is requested directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermission();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.permission_explain_location_dialog_title)
                        .setMessage(R.string.permission_explain_location_dialog_message)
                        .setPositiveButton(R.string.common_ok, this)
                        .setNegativeButton(R.string.common_no, null).show();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The actual permission state is rechecked instead of reading grantResults, for any
        // request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermission();
        }
    }

    private void onLocationPermission() {
        // The map may not be ready yet; in that case onMapReady enables the layer later.
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }


        // May be null; animateToLocation ignores a null location.
        this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);

        if (!this.moved) {
            this.animateToLocation(this.lastLocation);
        }
        // Balanced-power updates arrive in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY), this);



        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_COARSE);
        // Same provider check as in onMyLocationButtonClick, so both paths can show the settings
        // dialog.
        if (lm.getProviders(crit, true).isEmpty()) {
            LocationEnableDialog dialog = new LocationEnableDialog(getActivity());
            dialog.show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void setOnAddressChangeListener(OnAddressChangeListener listener) {
        this.mAddressListener = listener;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The camera follows the device until the first drag, but the fix is stored either way.
        if (!this.moved) {
            this.animateToLocation(location);
        }
        this.lastLocation = location;
    }

    /**
     * Aims the camera so the location appears under the spot rather than at the map centre. For
     * example, with the map's top at y=100, the spot's top at y=400 and a spot height of 40, the
     * offset passed on is 100-400+20 = -280, at zoom 16 with no horizontal offset.
     */
    public void animateToLocation(Location location) {
        final View mMapView = mMapFragment.getView();
        if (location != null && mMapView != null) {
            int[] parent = new int[2];
            mMapView.getLocationOnScreen(parent);

            int[] child = new int[2];
            mLocationSpot.getLocationOnScreen(child);

            LatLng newCenterLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            int differenceY = parent[1] - child[1];
            int halfHeight = mLocationSpot.getHeight() / 2;
            int additionalOffset = differenceY + halfHeight;
            MapsUtils.animateLatLngZoom(mMap, newCenterLatLng, 16, 0, additionalOffset);
        }
    }

    /**
     * Static, holding the fragment only weakly, so a delayed message does not keep a destroyed
     * fragment alive.
     */
    private static class PopupShowHandler extends Handler {

        final WeakReference<ExtLocationFragment> reference;

        private PopupShowHandler(ExtLocationFragment fragment) {

            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExtLocationFragment fragment = reference.get();
            // If the fragment has been collected, the message is ignored.
            if (fragment != null) {
                fragment.showLocoationPopup();
            }

        }

    }
}

/*
 * Map location fragment for the breakdown screen that adds a transmit button and a sliding-up
 * panel to the base location fragment. Once the view is created it binds both views and listens to
 * the panel. Whenever the map becomes ready or the panel settles into a new state, the map's
 * bottom padding is set so that map controls and centring stay clear of the panel. getLocation
 * prefers the device's current location and falls back to the base fragment's value.
 */
package de.daldazo.servicenative.assistance;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.ExtLocationFragment;
import de.daldazo.servicenative.utils.MapsUtils;

public class BreakExtLocationFragment extends ExtLocationFragment implements
        SlidingUpPanelLayout.PanelSlideListener{

    /**
     * Hidden with GONE rather than disabled when transmission is off.
     */
    @BindView(R.id.transmit)
    View mTransmit;

    @BindView(R.id.sliding_layout) SlidingUpPanelLayout slidingUpPanelLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.break_down_ext_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before addPanelSlideListener, which uses the bound panel field.
        ButterKnife.bind(this, view);

        slidingUpPanelLayout.addPanelSlideListener(this);
    }

    @Override
    public void animateToLocation(Location newCenterLocation) {
        if (newCenterLocation != null) {
            LatLng newCenterLatLng = new LatLng(
                    newCenterLocation.getLatitude(),
                    newCenterLocation.getLongitude());
            // Zooms to level 16 around the new centre; a null location leaves the camera where it
            // is.
            MapsUtils.animateLatLngZoom(getMap(), newCenterLatLng, 16, 0, 0);
        }
    }

    public void setOnTransmitClickListener(View.OnClickListener listener){
        // A listener set before the view is bound is dropped, because mTransmit is still null at
        // that point.
        if (mTransmit != null){
            mTransmit.setOnClickListener(listener);
        }
    }

    public void setTransmitEnabled(final boolean enabled){
        mTransmit.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPanelSlide(View view, float v) {

    }




    @Override
    public void onMapReady(final GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // The panel can reach its state before the map exists, so padding is applied here as well
        // as on state changes.
        adjustMapPadding(slidingUpPanelLayout.getPanelState());
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

        adjustMapPadding(newState);
    }

    private void adjustMapPadding(SlidingUpPanelLayout.PanelState newState){
        GoogleMap googleMap = getMap();

        if (googleMap != null){
            // Any other panel state, such as anchored, dragging or hidden, leaves the padding
            // unchanged.
            switch (newState) {
                case EXPANDED :
                    // No padding is added when the popup fills the whole panel layout; otherwise
                    // the bottom padding equals the popup height, e.g. a layout of 800 px with a
                    // 300 px popup gives 300 px.
                    googleMap.setPadding(0, 0,0,
                            (slidingUpPanelLayout.getHeight() == mLocationPopup.getHeight()) ?
                                    0 : mLocationPopup.getHeight());
                    break;
                case COLLAPSED:
                    // When collapsed, the padding equals the visible panel height, so only that
                    // strip of the map is covered.
                    googleMap.setPadding(0, 0, 0, slidingUpPanelLayout.getPanelHeight());

                    break;
            }
        }


    }

    @Override
    public LatLng getLocation() {
        Location loc = getMyLocation();
        // Returns null only if both the device location and the base fragment's location are
        // unavailable.
        return (loc != null) ? new LatLng(loc.getLatitude(), loc.getLongitude()) : super.getLocation();
    }
}

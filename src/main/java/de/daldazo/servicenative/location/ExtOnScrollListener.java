/*
 * Sits between a touch overlay and a GoogleMap. Every touch is forwarded to the map view, while a
 * drag of more than 10 pixels from the down point, and the finger lifting, are reported to an
 * OnScrollListener. On each camera change it converts the centre of the location spot view to map
 * coordinates and records how far the camera target lies from that point. It reports the point
 * through onScrollFinished only when it differs from the previous one.
 */
package de.daldazo.servicenative.location;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class ExtOnScrollListener implements GoogleMap.OnCameraChangeListener, View.OnTouchListener {

    public interface OnScrollListener {

        void onScrollStart();

        void onScrollFinished(LatLng latlng);

        void onTouchUp();
    }

    private PointF mLastDown = new PointF();
    private final OnScrollListener mListener;
    private final View mMapView;
    private GoogleMap mGoogleMap;
    private View mLocationSpot;
    private LatLng mLatLng;
    private Point mLocationSpotPosition = new Point();
    private double mOffsetLat;
    private double mOffsetLng;

    public ExtOnScrollListener(OnScrollListener listener, View mapView, GoogleMap googleMap, View locationSpot) {

        this.mListener = listener;
        this.mMapView = mapView;
        this.mGoogleMap = googleMap;
        this.mLocationSpot = locationSpot;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDown = new PointF(ev.getX(), ev.getY());
                // Keeps parent views from intercepting the gesture, so the whole drag reaches the
                // map.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if (this.mListener != null) {
                    this.mListener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float translationX = (mLastDown.x - ev.getX());
                final float translationY = (mLastDown.y - ev.getY());
                // Squared distance against 100 gives a 10 pixel threshold: dx 6 and dy 8 give
                // exactly 100, which does not start a scroll; every later move beyond that calls
                // onScrollStart again.
                final float normalizedTranslation = translationX * translationX + translationY * translationY;
                if (mListener != null && normalizedTranslation > 100) {
                    mListener.onScrollStart();
                }
                break;
        }
        // redirect event to map
        if (mMapView != null) {
            mMapView.dispatchTouchEvent(ev);
        }
        // Consuming the event keeps the overlay receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // Centre of the spot view from its position and half its size.
        int x = (int) (mLocationSpot.getX() + mLocationSpot.getWidth()/2);
        int y = (int) (mLocationSpot.getY() + mLocationSpot.getHeight()/2);
        mLocationSpotPosition.set(x, y);

        LatLng latLng = mGoogleMap.getProjection().fromScreenLocation(mLocationSpotPosition);

        // The camera target minus the spot's coordinates, e.g. 52.00 - 51.99 = 0.01 degrees, is
        // kept for getOffsetLat and getOffsetLng.
        mOffsetLat = cameraPosition.target.latitude - latLng.latitude;
        mOffsetLng = cameraPosition.target.longitude - latLng.longitude;

        if (mListener != null) {
            // On the first camera change, with no earlier point, onTouchUp is also sent so the
            // popup is scheduled without a touch.
            if (mLatLng == null) {
                mListener.onTouchUp();
            }
        }

        // An unchanged point sends no new onScrollFinished, so no new geocoding starts.
        if (!latLng.equals(mLatLng)) {
            mLatLng = latLng;
            if (mListener != null) {
                mListener.onScrollFinished(mLatLng);
            }
        }
    }

    public double getOffsetLat() {
        return mOffsetLat;
    }

    public double getOffsetLng() {
        return mOffsetLng;
    }
}

/*
 * Saves the map camera to shared preferences, restores it later, and centres the camera so that a
 * point shows at a pixel offset from the screen centre. saveView and restoreView share the three
 * preference keys in the file returned by getPreferences. A restore only succeeds after a save has
 * written both coordinates.
 */
package de.daldazo.servicenative.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapsUtils {

    public static final String SP_KEY_LATITUDE = "vwserviceapp.maps.LATITUDE";
    public static final String SP_KEY_LONGITUDE = "vwserviceapp.maps.LONGITUDE";
    public static final String SP_KEY_ZOOM = "vwserviceapp.maps.ZOOM";

    /**
     * The stored target is the camera target minus the given differences, so the caller can cancel
     * an offset it applied before. For example, a target latitude of 52.50 with
     * currentLatitudeDiff 0.01 is stored as 52.49. Values are stored as floats, so some precision
     * is lost.
     */
    public static void saveView(Context context, GoogleMap googleMap, double currentLatitudeDiff, double currentLongitudeDiff) {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        SharedPreferences.Editor preferenceEditor = getPreferences(context).edit();
        preferenceEditor.putFloat(SP_KEY_LATITUDE, (float) (cameraPosition.target.latitude - currentLatitudeDiff));
        preferenceEditor.putFloat(SP_KEY_LONGITUDE, (float) (cameraPosition.target.longitude - currentLongitudeDiff));
        preferenceEditor.putFloat(SP_KEY_ZOOM, (float) cameraPosition.zoom);
        preferenceEditor.apply();
    }

    @TargetApi(23)
    public static boolean restoreView(Context context, GoogleMap googleMap) {
        SharedPreferences preferences = getPreferences(context);
        // NaN is the default, so a missing latitude or longitude marks "nothing saved". Only zoom
        // falls back to a real value, 16.
        float latitude = preferences.getFloat(SP_KEY_LATITUDE, Float.NaN);
        float longitude = preferences.getFloat(SP_KEY_LONGITUDE, Float.NaN);
        float zoom = preferences.getFloat(SP_KEY_ZOOM, 16);

        boolean hasValue = !Float.isNaN(latitude) && !Float.isNaN(longitude);
        if (hasValue) {
            // The camera moves only when both coordinates exist, and the boolean tells the caller
            // whether to choose a view itself.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
        return hasValue;
    }

    public static SharedPreferences getPreferences(Context context) {
        // Migration reads its version key from this same file name.
        return context.getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
    }

    /**
     * moveCamera applies at once, so the zoom changes here are never shown, and the projection is
     * read at the target zoom. Example: latLng at pixel (500, 800) with yOffset 200 gives (500,
     * 1000). Centring on that point leaves latLng 200 px above the centre.
     */
    public static void animateLatLngZoom(GoogleMap googleMap, LatLng latLng, int zoom, int xOffset, int
        yOffset) {
        // get current zoom level
        float curZoom = googleMap.getCameraPosition().zoom;
        // move to get zoom for target latlng
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        // get target latlng pixel position
        Point point = googleMap.getProjection().toScreenLocation(latLng);
        // move by screen offset
        Point offsetPoint = new Point();
        offsetPoint.x = point.x + xOffset;
        offsetPoint.y = point.y + yOffset;
        // get offset latlng
        LatLng offsetLatLng = googleMap.getProjection().fromScreenLocation(offsetPoint);
        // restore the original zoom, then animate to the offset latlng
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(curZoom));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(offsetLatLng, zoom));
    }

}

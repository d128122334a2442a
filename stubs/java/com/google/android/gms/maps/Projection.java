// Stand-in for Google Play services' Projection: a plain linear mapping between degrees and the
// map view's pixels (256 px for 360 degrees at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double scale;
    private final float centerX;
    private final float centerY;

    Projection(CameraPosition camera, float centerX, float centerY) {
        this.target = camera.target;
        this.scale = scale(camera.zoom);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** Pixels per degree at the given zoom. */
    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - target.longitude) * scale),
                (int) Math.round(centerY - (location.latitude - target.latitude) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - centerY) / scale, target.longitude + (point.x - centerX) / scale);
    }
}

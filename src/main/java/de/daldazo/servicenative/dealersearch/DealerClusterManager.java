/*
 * Cluster manager that also forwards each camera change to one extra
 * GoogleMap.OnCameraChangeListener. The owner can then react to map moves while clustering still
 * receives them.
 */
package de.daldazo.servicenative.dealersearch;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DealerClusterManager<T extends ClusterItem> extends ClusterManager<T> {


    /**
     * Only one extra listener is kept. A null value means nothing is forwarded.
     */
    private GoogleMap.OnCameraChangeListener listener;

    public DealerClusterManager(Context context, GoogleMap map) {
        super(context, map);
    }

    public DealerClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        super(context, map, markerManager);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The superclass is called first, so clustering handles the new camera position before the
        // extra listener does.
        super.onCameraChange(cameraPosition);
        if (listener != null) {
            listener.onCameraChange(cameraPosition);
        }
    }

    public void setListener(GoogleMap.OnCameraChangeListener listener) {
        this.listener = listener;
    }
}

// Stand-in for maps-utils' ClusterManager: keeps the items, groups those lying within 100 px of
// each other at the current zoom, has the renderer it is given put them on the map, and turns
// marker clicks into item clicks.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final double CELL_SIZE = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this(context, map);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    /** Groups the items into grid cells of CELL_SIZE pixels at the current zoom and renders the groups. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        double cell = CELL_SIZE / (256 * Math.pow(2, clusteredZoom) / 360);
        Map<String, List<T>> groups = new LinkedHashMap<>();
        synchronized (items) {
            for (T item : items) {
                String key = Math.floor(item.getPosition().longitude / cell) + ":" + Math.floor(item.getPosition().latitude / cell);
                List<T> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(item);
            }
        }
        renderer.onClustersChanged(new ArrayList<>(groups.values()));
    }

    /** Groups again when the zoom has changed. */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraPosition.zoom != clusteredZoom && !Float.isNaN(clusteredZoom)) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
    }

    /** No info window listener is offered for items or clusters. */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}

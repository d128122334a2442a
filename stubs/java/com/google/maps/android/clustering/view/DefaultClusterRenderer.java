// Stand-in for maps-utils' DefaultClusterRenderer: puts one marker per item, or one marker for a
// group of five or more items, on the map and remembers which item each marker stands for.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 5;

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, T> markerItems = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Replaces the markers put for the previous groups. */
    public void onClustersChanged(List<List<T>> groups) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        markerItems.clear();
        for (List<T> group : groups) {
            if (group.size() >= MIN_CLUSTER_SIZE) {
                double lat = 0;
                double lng = 0;
                for (T item : group) {
                    lat += item.getPosition().latitude;
                    lng += item.getPosition().longitude;
                }
                markers.add(map.addMarker(new MarkerOptions().position(new LatLng(lat / group.size(), lng / group.size()))));
            } else {
                for (T item : group) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = map.addMarker(options);
                    markers.add(marker);
                    markerItems.put(marker, item);
                }
            }
        }
    }

    /** The item a marker stands for, or null for a group's marker. */
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** The colour of a group's marker; nothing is drawn, so it is not asked for. */
    protected int getColor(int clusterSize) {
        return 0;
    }
}

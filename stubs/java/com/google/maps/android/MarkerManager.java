// Stand-in for maps-utils' MarkerManager: only its type is used (a ClusterManager may be given
// one); the ClusterManager's renderer puts the markers on the map itself.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;

public class MarkerManager {

    public MarkerManager(GoogleMap map) {
    }
}

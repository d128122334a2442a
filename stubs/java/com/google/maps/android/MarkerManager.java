// Stand-in for maps-utils' MarkerManager: only its type is used (a ClusterManager may be given
// one); the ClusterManager's renderer puts the markers on the map itself.
package com.google.maps.android;

public class MarkerManager {
}

// Stand-in for Google Play services' FusedLocationProviderApi: the last known location of
// Android's LocationManager providers, and updates through LocationManager listeners.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Google Play services, where this is an interface that fuses several sources, this stub
 * only reads Android's LocationManager. The last location is the newest fix among enabled
 * providers. Updates come separately from each non-passive provider, at the fastest interval when
 * one is set, on the main thread.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, List<android.location.LocationListener>> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest of the providers' last known locations, or null when none has one. */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastKnownLocation(client.getContext());
    }

    /** Fixes of every provider but the passive one go to the listener on the main thread. */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        long minTime = request.fastestInterval > 0 ? request.fastestInterval : request.interval;
        List<android.location.LocationListener> forwarders = new ArrayList<>();
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            manager.requestLocationUpdates(provider, minTime, request.smallestDisplacement, forwarder, Looper.getMainLooper());
            forwarders.add(forwarder);
        }
        registrations.put(listener, forwarders);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> forwarders = registrations.remove(listener);
        if (forwarders != null) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (android.location.LocationListener forwarder : forwarders) {
                manager.removeUpdates(forwarder);
            }
        }
    }
}

/*
 * Draws dealers on a Google map through the clustering renderer. Each single dealer becomes a
 * marker with its name as the title, its coordinates as the position, and a shared icon. Clusters
 * of any size are tinted with one color read from resources.
 */
package de.daldazo.servicenative.dealersearch;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Dealer;

public class DealerClusterRenderer extends DefaultClusterRenderer<Dealer> {

    private BitmapDescriptor mBitmapDescriptor;
    private int color;

    public DealerClusterRenderer(Context context, GoogleMap map, ClusterManager<Dealer> clusterManager) {
        super(context, map, clusterManager);
        // The descriptor is created once in the constructor and reused for every dealer marker.
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.dealer_map_indicator);
        // The color is read once here, and getColor returns it for every cluster size.
        color = context.getResources().getColor(R.color.blue_500);
    }

    @Override
    protected void onBeforeClusterItemRendered(Dealer item, MarkerOptions markerOptions) {
        // The position is built from the dealer's own latitude and longitude fields.
        markerOptions.title(item.name)
                .position(new LatLng(item.latitude, item.longitude))
                .icon(mBitmapDescriptor);
    }

    @Override
    protected int getColor(int clusterSize) {
        return color;
    }
}

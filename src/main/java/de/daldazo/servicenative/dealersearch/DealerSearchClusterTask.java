/*
 * Rebuilds the map's cluster items from a DealerList off the UI thread, then animates the camera
 * and reclusters on the UI thread. The background pass also picks a camera target: the dealer
 * whose id equals zoomId at zoom 16, or, when zoomId is -1, the last known location at zoom 10.
 * doNotZoom can be called before onPostExecute to keep the camera still while clustering still
 * runs.
 */
package de.daldazo.servicenative.dealersearch;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.utils.MapsUtils;

/**
 * Async task to add dealers to the ClusterManager
 *
 */
public class DealerSearchClusterTask extends AsyncTask<Void, Void, Void> {

	private final DealerList mDealers;

	private final ClusterManager<Dealer> mClusterManager;

	private final GoogleMap mMap;

	private final int mOffsetX;

	private final int mOffsetY;

	private final long mZoomId;

	private final Location mLastLocation;

	/**
	 * Stays null when zoomId names no dealer in the list, and then the camera animation is
	 * skipped.
	 */
	LatLng mZoomPosition;

	int mZoom;

	boolean doNotZoom;

	public DealerSearchClusterTask(Context context,
	                               DealerList dealers,
	                               ClusterManager<Dealer> clusterManager,
	                               GoogleMap map,
	                               long zoomId,
	                               Location lastLocation,
	                               int offsetX,
	                               int offsetY) {
		mZoomId = zoomId;
		mLastLocation = lastLocation;
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		mDealers = dealers;
		mClusterManager = clusterManager;
		mMap = map;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mClusterManager != null) {
			mClusterManager.clearItems();
			for (Dealer item : mDealers) {
				// Stops at the first null entry or on cancellation, so later dealers are not
				// added.
				if (isCancelled() || item == null) {
					break;
				}
				if (mZoomId != -1 && item.id == mZoomId) {
					mZoomPosition = item.getPosition();
					mZoom = 16;
				}
				mClusterManager.addItem(item);
			}

			if (mZoomId == -1 && mLastLocation != null) {
				mZoom = 10;
				mZoomPosition = new LatLng(mLastLocation.getLatitude(),
						mLastLocation.getLongitude());
			}
			return null;
		}
		return null;
	}

	@Override
	protected synchronized void onPostExecute(Void aVoid) {
		if (!doNotZoom) {
			if (mMap != null && mZoomPosition != null) {
				MapsUtils.animateLatLngZoom(mMap, mZoomPosition, mZoom, mOffsetX, mOffsetY);
			}
		}
		if (mClusterManager != null) {
			mClusterManager.cluster();
		}
	}

	public synchronized void doNotZoom() {
		doNotZoom = true;
	}
}

package de.daldazo.servicenative.model.loader;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.dealersearch.DealerList;

/**
 * Loads the dealers that match the selection, each with its "distance" to the given location,
 * nearest first. Without a location the distance is unknown and the dealers come by name.
 */
public class SelectDealersLoader extends ContentLoader<DealerList> {

    private final Location location;
    private final String selection;
    private final String[] selectionArgs;

    public SelectDealersLoader(Context context, Location location, String selection, String[] selectionArgs) {
        super(context, DealerProvider.CONTENT_URI);
        this.location = location;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public DealerList loadInBackground() {
        double lat = location == null ? Double.NaN : location.getLatitude();
        double lng = location == null ? Double.NaN : location.getLongitude();
        String[] projection = {"*", DealerProvider.buildDistanceQuery(lat, lng)};
        // The distance is the cosine of the angle, so the largest is the nearest.
        Cursor cursor = getContext().getContentResolver().query(DealerProvider.CONTENT_URI, projection,
                selection, selectionArgs, DealerProvider.KEY_DISTANCE + " DESC, " + DealerProvider.KEY_NAME);
        if (cursor == null) {
            return null;
        }
        // Fills the cursor window here, off the main thread.
        cursor.getCount();
        return new DealerList(cursor);
    }

    @Override
    protected void release(DealerList dealers) {
        if (dealers != null) {
            dealers.close();
        }
    }
}

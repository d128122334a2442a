/*
 * Reverse-geocodes a trip's goal coordinates on the IntentService worker thread and writes the
 * formatted address into the goal_name column of the matching track row. The intent carries
 * goal_lat, goal_lng and the row _id as extras; missing coordinates default to 0.0.
 */
package de.daldazo.servicenative.logbook.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.location.Location;

import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

public class AddressService extends IntentService {

    public AddressService() {
        super("AddressService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        double lat = intent.getDoubleExtra("goal_lat", 0.0d);
        double lng = intent.getDoubleExtra("goal_lng", 0.0d);
        String id = intent.getStringExtra("_id");
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Address address = LogbookUtils.getAddress(this, location);
        ContentValues cv = new ContentValues();
        cv.put("goal_name", LogbookUtils.formatAddress(address));
        ContentResolver cr = getContentResolver();
        // Only the row whose _id equals the passed id string is updated.
        cr.update(LogbookProvider.TRACKS_URI, cv, "_id = ?", new String[]{String.valueOf(id)});
    }
}

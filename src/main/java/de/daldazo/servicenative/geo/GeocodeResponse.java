/*
 * Holds a parsed geocoding answer and folds all its results into one Address; earlier results win
 * because Result only fills fields that are still empty.
 */
package de.daldazo.servicenative.geo;

import android.location.Address;

import java.util.ArrayList;
import java.util.Locale;

public class GeocodeResponse {

    String status;
    ArrayList<Result> results;

    public Address toAddress(Locale locale) {
        Address address = new Address(locale);
        if (results != null) {
            for (Result result : results) {
                result.fillAddress(address);
            }
        }
        return address;
    }
}

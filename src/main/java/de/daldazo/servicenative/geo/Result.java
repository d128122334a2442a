/*
 * Copies one geocoding result into an Address, filling only fields and address lines that are
 * still empty, so when several results are applied in turn the first value for each field stays.
 * Components are sorted by AddressComponent.getType into street, postal code, country, city and
 * street number.
 */
package de.daldazo.servicenative.geo;

import android.location.Address;
import android.text.TextUtils;

import java.util.ArrayList;

public class Result {

    String formatted_address;
    ArrayList<AddressComponent> address_components;

    public Address fillAddress(Address address) {
        String street = "";
        String streetNumber = "";
        if (address_components != null) {
            for (AddressComponent component : address_components) {
                // Components of type 0 match no case and are skipped.
                switch (component.getType()) {
                    case AddressComponent.TYPE_STREET:
                        // The street is kept locally even when the thoroughfare was already set,
                        // for the fallback first line below.
                        street = component.long_name;
                        if (TextUtils.isEmpty(address.getThoroughfare())) {
                            address.setThoroughfare(component.long_name);
                        }
                        break;
                    case AddressComponent.TYPE_POSTAL_CODE:
                        if (TextUtils.isEmpty(address.getPostalCode())) {
                            address.setPostalCode(component.long_name);
                        }
                        break;
                    case AddressComponent.TYPE_COUNTRY_CODE:
                        if (TextUtils.isEmpty(address.getCountryCode())) {
                            // Country takes the short name, while the other fields take the long
                            // name.
                            address.setCountryCode(component.short_name);
                        }
                        break;
                    case AddressComponent.TYPE_CITY:
                        if (TextUtils.isEmpty(address.getLocality())) {
                            address.setLocality(component.long_name);
                        }
                        break;
                    case AddressComponent.TYPE_STREET_NUMBER:
                        // The street number is never stored in its own field; it only feeds the
                        // fallback first line.
                        streetNumber = component.long_name;
                        break;
                }
            }
        }

        if (formatted_address != null) {
            String[] lines = formatted_address.split(", ");
            for (int i = 0; i < lines.length; i++) {
                if (TextUtils.isEmpty(address.getAddressLine(i))) {
                    address.setAddressLine(i, lines[i]);
                }
            }
        }

        // When neither an earlier result nor formatted_address gave a first line, it is built from
        // street and number; with both missing it is a single space.
        if (TextUtils.isEmpty(address.getAddressLine(0))) {
            address.setAddressLine(0, street + " " + streetNumber);
        }

        return address;
    }
}

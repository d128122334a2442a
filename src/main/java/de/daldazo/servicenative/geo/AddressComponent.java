/*
 * Maps one parsed address component to a numeric category from its type tags, so Result can decide
 * which Address field the component fills.
 */
package de.daldazo.servicenative.geo;

import java.util.ArrayList;

public class AddressComponent {

    public static final int TYPE_STREET = 1;
    public static final int TYPE_POSTAL_CODE = 2;
    public static final int TYPE_COUNTRY_CODE = 3;
    public static final int TYPE_CITY = 4;
    public static final int TYPE_STREET_NUMBER = 5;

    String long_name;
    String short_name;
    ArrayList<String> types;

    /**
     * Checks the tags in a fixed order, so a component tagged both route and locality counts as a
     * street; a component with none of the five tags gets 0, which matches no constant.
     */
    public int getType() {
        if (types.contains("route")) return TYPE_STREET;
        if (types.contains("locality")) return TYPE_CITY;
        if (types.contains("country")) return TYPE_COUNTRY_CODE;
        if (types.contains("postal_code")) return TYPE_POSTAL_CODE;
        if (types.contains("street_number")) return TYPE_STREET_NUMBER;
        return 0;
    }
}

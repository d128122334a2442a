/*
 * Holds the state of one service booking as it moves through the yoda screens. Fields without
 * transient are the booking data proper. Transient fields hold screen data, such as the unfiltered
 * options, the translations, contact details and the dealer, and are left out by Java
 * serialization and by Gson's default settings.
 */
package de.daldazo.servicenative.yoda.model;

import de.daldazo.servicenative.model.Dealer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Booking object
 */
public class Booking {

    /**
     * Values expected in type, for a morning or an afternoon slot.
     */
    public final static String TYPE_MORNING = "MORNING";
    public final static String TYPE_AFTERNOON = "AFTERNOON";

    public Date date;
    public String type;
    public String vin;
    public String accessToken;
    public String dealershipId;
    public String dealershipName;
    public String dealershipAddress;
    public String dealershipCity;
    public String dealershipPostCode;
    public String dealershipPhoneNumber;
    public String dealershipEmail;
    public String dealershipWebsite;
    public String customerId;
    public String additionalServiceRequest;
    /**
     * Display texts of the checked options, as written by YodaTransportFragment, not option names.
     */
    public ArrayList<String> transportationOptions;
    public boolean isDisclaimerAccepted = true;

    /**
     * Unfiltered options; the adapter fills their text fields from translations.
     */
    public transient ArrayList<TransportOption> baseTransportationOptions;
    public transient Map<String, String> translations;
    public transient String firstName;
    public transient String lastName;
    public transient String phoneNumber;
    public transient Dealer dealer;

}

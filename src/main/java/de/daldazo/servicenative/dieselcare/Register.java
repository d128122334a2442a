/*
 * Immutable value holding the vwId and vin that RegisterVinTask serialises as JSON.
 */
package de.daldazo.servicenative.dieselcare;

public class Register {
    public final String vwId, vin;

    public Register(String vwId, String vin) {
        this.vwId = vwId;
        this.vin = vin;
    }
}

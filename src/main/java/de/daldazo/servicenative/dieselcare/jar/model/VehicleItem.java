/*
 * One vehicle attribute as a key string with a description string.
 */
package de.daldazo.servicenative.dieselcare.jar.model;

public class VehicleItem {

    public String description;
    public String key;
}

/*
 * Vehicle record with VIN, mkb and gkb strings, model year and description, where each equipment
 * attribute is a VehicleItem pair of key and description.
 */
package de.daldazo.servicenative.dieselcare.jar.model;

public class Vehicle {

    public String vin;
    public String mkb;
    public String gkb;
    public String modelYear;
    public String description;
    public VehicleItem trimline;
    public VehicleItem engine;
    public VehicleItem transmission;
    public VehicleItem doors;
    public VehicleItem wheels;
    public VehicleItem color;
    public VehicleItem brand;
    public VehicleItem model;
}

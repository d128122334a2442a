/*
 * Record for one user car in which every field is final and set once by the constructor.
 */
package de.daldazo.servicenative.dieselcare.model;

/**
 * Model class for user auto
 */
public class Auto {

    public final int id;
    public final String name;
    public final String model;
    public final String plate;
    public final boolean hasImage;
    public final boolean checked;
    public final String vin;

    /**
     * The argument order differs from the field order: vin comes before checked and hasImage.
     */
    public Auto(int id, String name, String model, String plate, String vin, boolean checked, boolean hasImage) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.plate = plate;
        this.vin = vin;
        this.checked = checked;
        this.hasImage = hasImage;
    }

    /**
     * String conversion yields only the name, which is null if the name was null.
     */
    @Override
    public String toString() {
        return name;
    }
}

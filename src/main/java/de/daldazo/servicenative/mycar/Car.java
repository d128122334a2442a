/*
 * Holds one row of the cars table in public fields. The Cursor constructor copies each column by
 * name into a field, and toContentValues writes the fields back under the same column names.
 * Because the names match, a Car read from a cursor can be stored again unchanged. The no-argument
 * constructor leaves every field at its Java default, which gives id 0 and marks a car that has
 * not been stored yet.
 */
package de.daldazo.servicenative.mycar;

import android.content.ContentValues;
import android.database.Cursor;

public class Car {

    public Car() {
        // default constructor
    }

    /**
     * Reads the row the cursor currently points at and does not move it; the caller steps through
     * rows first, as CarsLoader does with moveToNext. Every listed column has to be present in the
     * query projection.
     */
    public Car(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.title = cursor.getString(cursor.getColumnIndex("title"));
        this.model = cursor.getString(cursor.getColumnIndex("model"));
        this.model_id = cursor.getString(cursor.getColumnIndex("model_id"));
        this.plate = cursor.getString(cursor.getColumnIndex("plate"));
        this.vin = cursor.getString(cursor.getColumnIndex("vin"));
        this.reg_date = cursor.getString(cursor.getColumnIndex("reg_date"));
        this.image_uri = cursor.getString(cursor.getColumnIndex("image_uri"));
        this.big_uri = cursor.getString(cursor.getColumnIndex("big_uri"));
        this.inspection_date = cursor.getString(cursor.getColumnIndex("inspection_date"));
        // Mileage is read as a long, matching the long value that toContentValues puts back.
        this.mileage = cursor.getLong(cursor.getColumnIndex("mileage"));
        this.brand = cursor.getString(cursor.getColumnIndex("brand"));
        this.commercial = cursor.getString(cursor.getColumnIndex("commercial"));
        this.insurance = cursor.getString(cursor.getColumnIndex("insurance"));
        this.insurancePolicyNumber = cursor.getString(cursor.getColumnIndex("insurancePolicyNumber"));
        this.accident_prevention_date = cursor.getString(cursor.getColumnIndex("accident_prevention_date"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        // The flag is stored as a number: any value above 0 becomes true, and 0 or a negative
        // value becomes false.
        this.vin_checked = cursor.getShort(cursor.getColumnIndex("vin_checked")) > 0;
        this.model_code = cursor.getString(cursor.getColumnIndex("model_code"));
    }

    /**
     * Row id from "_id"; 0 (the default) means the car has no stored row yet.
     */
    public long               id;
    public String             title;
    public String             model;
    public String             model_id;
    public String             plate;
    public String             vin;
    public String             reg_date;
    public String             image_uri;
    public String             big_uri;
    public String             inspection_date;
    public long               mileage;
    public String             brand;
    public String             commercial;
    public String             insurance;
    public String             insurancePolicyNumber;
    public String             accident_prevention_date;
    public String             name;
    public boolean            vin_checked;
    public String             model_code;

    /**
     * Builds the values for an insert or an update. Every field except id is always put, null
     * Strings included, so writing these values overwrites each column.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is only included when positive, so a new car with id 0 carries no _id key at all.
        if (id > 0) {
            values.put("_id", id);
        }
        values.put("title", title);
        values.put("model", model);
        values.put("model_id", model_id);
        values.put("plate", plate);
        values.put("vin", vin);
        values.put("reg_date", reg_date);
        values.put("image_uri", image_uri);
        values.put("big_uri", big_uri);
        values.put("inspection_date", inspection_date);
        values.put("mileage", mileage);
        values.put("brand", brand);
        values.put("brand", brand);
        values.put("commercial", commercial);
        values.put("insurance", insurance);
        values.put("insurancePolicyNumber", insurancePolicyNumber);
        values.put("accident_prevention_date", accident_prevention_date);
        values.put("name", name);
        // The boolean is put as a Boolean value; the Cursor constructor reads it back with
        // getShort and treats anything above 0 as true.
        values.put("vin_checked", vin_checked);
        values.put("model_code", model_code);
        return values;
    }
}

package de.daldazo.servicenative.model;

import android.content.Context;
import android.content.SharedPreferences;

import de.daldazo.servicenative.Constants;

/**
 * The user's data for breakdown help: phone number, VIN and whether the user is deaf. get reads
 * the stored values; each setter stores its value at once.
 */
public class User {

    private static final String SP_KEY_PHONE = "user.PHONE";
    private static final String SP_KEY_VIN = "user.VIN";
    private static final String SP_KEY_DEAF = "user.DEAF";

    private String phoneNumber;
    private String vin;
    private boolean deaf;

    private User() {}

    /**
     * A new snapshot of the stored values on each call. Values never stored read as "" and false.
     */
    public static User get(Context context) {
        SharedPreferences prefs = getPrefs(context);
        User user = new User();
        user.phoneNumber = prefs.getString(SP_KEY_PHONE, "");
        user.vin = prefs.getString(SP_KEY_VIN, "");
        user.deaf = prefs.getBoolean(SP_KEY_DEAF, false);
        return user;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVin() {
        return vin;
    }

    public boolean isDeaf() {
        return deaf;
    }

    public void setPhoneNumber(Context context, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        getPrefs(context).edit().putString(SP_KEY_PHONE, phoneNumber).apply();
    }

    public void setVin(Context context, String vin) {
        this.vin = vin;
        getPrefs(context).edit().putString(SP_KEY_VIN, vin).apply();
    }

    public void setDeaf(Context context, boolean deaf) {
        this.deaf = deaf;
        getPrefs(context).edit().putBoolean(SP_KEY_DEAF, deaf).apply();
    }
}

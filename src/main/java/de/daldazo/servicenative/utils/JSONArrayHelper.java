/*
 * Null-tolerant helpers around org.json JSONArray that log errors and fall back to defaults
 * instead of throwing.
 */
package de.daldazo.servicenative.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class JSONArrayHelper {

    private static final String TAG = JSONArrayHelper.class.getSimpleName();

    /**
     * Any parse failure, e.g. text holding an object rather than an array, gives an empty array,
     * so the result is never null.
     */
    public static JSONArray create(String s) {
        JSONArray array = null;
        try {
            array = new JSONArray(new JSONTokener(s));
        } catch (Exception e) {
            array = new JSONArray();
        }
        return array;
    }

    /**
     * An out-of-range index, like a null array, logs an error and returns defaultValue.
     */
    public static String getString(JSONArray array, int index, String defaultValue) {
        if (array == null) {
            Log.e(TAG, "getString array == null");
        } else {
            try {
                defaultValue = array.getString(index);
            } catch (JSONException e) {
                Log.e(TAG, "getString", e);
            }
        }
        return defaultValue;
    }

    /**
     * Builds a copy without the element instead of editing in place, so callers must use the
     * return value, e.g. index 1 of [a,b,c] gives a new [a,c]. Invalid input returns the same
     * array untouched.
     */
    public static JSONArray remove(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.length()) {
            Log.e(TAG, "remove array == null || index < 0 || index >= array.length()");
            return array;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                try {
                    result.put(array.get(i));
                } catch (JSONException e) {
                    Log.e(TAG, "remove JSONException", e);
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Matching uses equals, so value and array must be non-null and the types must agree; an
     * Integer 1 does not match a Long 1 in the array.
     */
    public static boolean arrayContains(Object value, JSONArray array) {
        boolean contains = false;
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.opt(i);
            if ((value.equals(obj))) {
                contains = true;
                break;
            }
        }
        return contains;
    }

}

/*
 * Static helpers that read, write, parse and deep-merge org.json JSONObjects, turning
 * JSONException into default values or printed stack traces.
 */
package de.daldazo.servicenative.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONObjectHelper {
    /**
     * defValue is returned when the object is null, the key is missing, or the value cannot be
     * read as an int.
     */
    public static int getInt(JSONObject jsonObject, String key, int defValue) {
        if (jsonObject != null) {
            try {
                defValue = jsonObject.getInt(key);
            } catch (JSONException e) {
            }
        }
        return defValue;
    }

    public static String getString(JSONObject jsonObject, String key, String defValue) {
        if (jsonObject != null) {
            try {
                defValue = jsonObject.getString(key);
            } catch (JSONException e) {
            }
        }
        return defValue;
    }

    /**
     * putOpt does nothing for a null key or value, so a null value leaves any existing mapping in
     * place rather than removing it.
     */
    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty object on any failure, after logging the input string.
     */
    public static JSONObject create(String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(new JSONTokener(s));
        } catch (Exception e) {
            Log.e("JSONObject.create", "string: " + s, e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Merges the {@code source} {@link JSONObject} into the {@code target} {@link JSONObject}.
     */
    public static JSONObject merge(JSONObject source, JSONObject target) {
        try {
            for (int i = 0; i < source.length(); i++) {
                String key = source.names().optString(i);
                Object sourceValue = source.get(key);
                if (!target.has(key)) {
                    // new property
                    target.put(key, sourceValue);
                } else {
                    // existing property
                    if (sourceValue instanceof JSONObject) {
                        JSONObject objectSource = (JSONObject) sourceValue;
                        // getJSONObject throws when the target value is not an object; the catch
                        // then ends the whole merge, and keys already handled stay changed.
                        JSONObject objectTarget = target.getJSONObject(key);
                        merge(objectSource, objectTarget);
                    } else {
                        // overwrite existing value
                        target.put(key, sourceValue);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return target;
    }
}

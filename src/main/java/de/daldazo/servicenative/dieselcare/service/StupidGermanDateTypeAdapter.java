/*
 * Converts VWDate values to and from JSON strings for Gson. Writing uses the date's toString form,
 * and reading uses the VWDate string constructor.
 */
package de.daldazo.servicenative.dieselcare.service;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.daldazo.servicenative.dieselcare.model.VWDate;

import java.lang.reflect.Type;

public class StupidGermanDateTypeAdapter implements JsonSerializer<VWDate>, JsonDeserializer<VWDate> {

    @Override
    public JsonElement serialize(VWDate src, Type typeOfSrc, JsonSerializationContext context) {
        return src == null ? null : new JsonPrimitive(src.toString());
    }

    @Override
    public VWDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON null and an empty string both yield a null VWDate instead of reaching the
        // constructor.
        return json.isJsonNull() || TextUtils.isEmpty(json.getAsString()) ? null : new VWDate(json.getAsString());
    }
}

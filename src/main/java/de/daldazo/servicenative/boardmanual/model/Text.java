/*
 * Turns a JSON value into a String for Gson. Only a non-null array with at least two elements
 * gives text, which is the second element deserialized through the context. Anything else gives
 * null, including a one-element array or a plain string.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Text {

    public static class Deserializer implements JsonDeserializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String text = null;
            if (!json.isJsonNull() && json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                if (array.size() > 1) {
                    text = context.deserialize(array.get(1), String.class);
                }
            }
            return text;
        }
    }
}

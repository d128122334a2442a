/*
 * Reads a symbol glyph from a fixed-position array. Index 1 is an object with name, font and an
 * optional color, and index 2 is the sign string; index 0, the tag, is not read.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Picture {
    public static final String NAME = "name";
    public static final String FONT = "font";
    public static final String COLOR = "color";

    public String name;
    public String font;
    public String color;
    public String sign;

    public static class Deserializer implements JsonDeserializer<Picture> {
        @Override
        public Picture deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Picture picture = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                picture = new Picture();
                JsonArray array = json.getAsJsonArray();

                // An array shorter than three elements throws IndexOutOfBoundsException here.
                picture.sign = array.get(2).getAsString();
                JsonObject object = array.get(1).getAsJsonObject();
                // name and font are required: JsonObject.get returns null for a missing key, so
                // getAsString would throw NullPointerException.
                picture.name = object.get(NAME).getAsString();
                picture.font = object.get(FONT).getAsString();

                // color is optional and stays null when the key is absent.
                picture.color = object.get(COLOR) != null ? object.get(COLOR).getAsString() : null;
            }

            return picture;
        }
    }
}

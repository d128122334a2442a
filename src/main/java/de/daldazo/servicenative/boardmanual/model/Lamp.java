/*
 * Parses a lamp entry from the lamps section into text fields and a Picture. Child arrays are
 * matched on their first string: id, ref, url and title go through the context as Text, and the
 * picture is read from the entry's second element. Unknown tags and non-array children are
 * ignored, and a repeated tag keeps its last value.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Lamp {
    public String id;
    public String ref;
    public String url;
    public String title;
    /**
     * Stays null when there is no picture entry or when its second element is not an array.
     */
    public Picture picture;

    public static class Deserializer implements JsonDeserializer<Lamp> {
        @Override
        public Lamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Lamp lamp = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                lamp = new Lamp();
                JsonArray array = json.getAsJsonArray();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case "id":
                                lamp.id = context.deserialize(el, Text.class);

                                break;
                            case "ref":
                                lamp.ref = context.deserialize(el, Text.class);

                                break;
                            case "url":
                                lamp.url = context.deserialize(el, Text.class);

                                break;
                            case "title":
                                lamp.title = context.deserialize(el, Text.class);

                                break;
                            case "picture":
                                // Passes element 1, not the whole picture entry, so that element
                                // must itself be an array laid out as Picture.Deserializer
                                // expects: a name/font object at index 1 and the sign string at
                                // index 2. A picture entry holding only its tag throws
                                // IndexOutOfBoundsException.
                                lamp.picture = context.deserialize(el.getAsJsonArray().get(1), Picture.class);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return lamp;
        }
    }
}

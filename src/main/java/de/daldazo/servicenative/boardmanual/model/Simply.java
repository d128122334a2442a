/*
 * Parses the simply-clever section into a list URL and a flat list of Feature trees. The list
 * entry's second element is read as Text. Each array child of a features entry goes to the Feature
 * deserializer, and the tag string is skipped by the isJsonArray check. Other tags are ignored.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Simply {
    public static final String LIST = "list";
    public static final String FEATURES = "features";

    public String listUrl;
    public ArrayList<Feature> features;

    public static class Deserializer implements JsonDeserializer<Simply> {
        @Override
        public Simply deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Simply simply = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                simply = new Simply();
                JsonArray array = json.getAsJsonArray();
                // Empty, not null, when there is no features entry; several features entries
                // append to the same list.
                simply.features = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case LIST:
                                // Uses element 1 rather than the whole entry, so a list entry
                                // holding only its tag throws IndexOutOfBoundsException.
                                simply.listUrl = context.deserialize(el.getAsJsonArray().get(1), Text.class);

                                break;
                            case FEATURES:
                                JsonArray featuresJson = el.getAsJsonArray();
                                for (JsonElement featureEl : featuresJson) {
                                    if (featureEl.isJsonArray()) {
                                        Feature feature = context.deserialize(featureEl, Feature.class);
                                        simply.features.add(feature);
                                    }
                                }

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return simply;
        }
    }
}

/*
 * Parses a feature entry into a Feature with nested sub-features. The entry is a tag array whose
 * child arrays each carry a string tag. The scalar tags id, ref, url, title and cover are read
 * through the context as Text into String fields, so a repeated tag keeps its last value. Each
 * feature child is parsed recursively and appended, which gives a tree of any depth; Simply builds
 * its feature list from these.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Feature {
    /**
     * Tags compared with the first string of each child array.
     */
    public static final String ID = "id";
    public static final String REF = "ref";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String COVER = "cover";
    public static final String FEATURE = "feature";

    public String id;
    public String ref;
    public String url;
    public String title;
    public String cover;
    /**
     * Empty, not null, after deserialization when there are no feature children.
     */
    public ArrayList<Feature> subFeatures;

    public static class Deserializer implements JsonDeserializer<Feature> {
        @Override
        public Feature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Feature feature = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                feature = new Feature();
                JsonArray array = json.getAsJsonArray();
                feature.subFeatures = new ArrayList<>();

                for (JsonElement el : array) {
                    // Non-array elements, such as the leading tag string, are skipped.
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case ID:
                                feature.id = context.deserialize(el, Text.class);

                                break;
                            case REF:
                                feature.ref = context.deserialize(el, Text.class);

                                break;
                            case URL:
                                feature.url = context.deserialize(el, Text.class);

                                break;
                            case TITLE:
                                feature.title = context.deserialize(el, Text.class);

                                break;
                            case COVER:
                                feature.cover = context.deserialize(el, Text.class);

                                break;
                            // Recurses with the whole child entry; that entry's own leading tag is
                            // skipped by the isJsonArray check.
                            case FEATURE:
                                Feature subFeature = context.deserialize(el, Feature.class);
                                feature.subFeatures.add(subFeature);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input; fields whose tags are absent stay null.
            return feature;
        }
    }
}

/*
 * Parses the index section into a title and its idx-group entries. Index.Deserializer scans the
 * child arrays by their first string. It reads title as Text and hands every idx-group entry to
 * the Group deserializer, appending groups in document order. Non-array elements and unknown tags
 * are skipped.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Index {
    public static final String TITLE = "title";
    public static final String IDX_GROUP = "idx-group";

    public String title;
    /**
     * Empty, not null, after deserialization when there are no idx-group entries.
     */
    public ArrayList<Group> groups;

    public static class Deserializer implements JsonDeserializer<Index> {
        @Override
        public Index deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Index index = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                index = new Index();
                JsonArray array = json.getAsJsonArray();
                index.groups = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case TITLE:
                                // Later title entries overwrite earlier ones.
                                index.title = context.deserialize(el, Text.class);

                                break;
                            case IDX_GROUP:
                                Group group = context.deserialize(el, Group.class);
                                index.groups.add(group);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return index;
        }
    }
}

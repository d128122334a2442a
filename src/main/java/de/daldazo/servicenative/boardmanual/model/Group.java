/*
 * Parses an idx-group entry of the index into a label and a list of Link trees. Each child array
 * is dispatched on its first string. The label is read as Text, each i1 entry becomes a Link
 * appended in order, and other tags are ignored.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Group {
    public static final String LABEL = "label";
    public static final String I1 = "i1";

    public String label;
    /**
     * Package-private, so only code in this package reads the parsed links; empty rather than null
     * after deserialization.
     */
    ArrayList<Link> links;

    public static class Deserializer implements JsonDeserializer<Group> {
        @Override
        public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Group group = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                group = new Group();
                JsonArray array = json.getAsJsonArray();
                group.links = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case LABEL:
                                // A repeated label entry replaces the earlier one.
                                group.label = context.deserialize(el, Text.class);

                                break;
                            case I1:
                                Link link = context.deserialize(el, Link.class);
                                group.links.add(link);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return group;
        }
    }
}

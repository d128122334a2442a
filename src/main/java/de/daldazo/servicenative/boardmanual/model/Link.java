/*
 * Parses an index term entry into a Link tree. Each child array is dispatched on its first string:
 * term is read as Text, every ref is appended to refs, and i1 or i2 entries are parsed recursively
 * as nested Links. Group calls this for its i1 entries, so a term can carry its own sub-terms at
 * any depth.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Link {
    public static final String TERM = "term";
    public static final String I1 = "i1";
    public static final String I2 = "i2";
    public static final String REF = "ref";

    public String term;
    /**
     * Empty, not null, after deserialization; holds refs in the order they appear.
     */
    public ArrayList<String> refs;
    public ArrayList<Link> subLinks;

    public static class Deserializer implements JsonDeserializer<Link> {
        @Override
        public Link deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Link link = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                link = new Link();
                JsonArray array = json.getAsJsonArray();
                link.refs = new ArrayList<>();
                link.subLinks = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case TERM:
                                // A repeated term replaces the earlier one.
                                link.term = context.deserialize(el, Text.class);

                                break;
                            case REF:
                                String ref = context.deserialize(el, Text.class);
                                link.refs.add(ref);

                                break;
                            // Both tags share the same recursive path, so i1 and i2 children end
                            // up together in subLinks in document order.
                            case I1:
                            case I2:
                                Link subLink = context.deserialize(el, Link.class);
                                link.subLinks.add(subLink);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return link;
        }
    }
}

/*
 * Parses the note entry of the lamps section into id, ref, url and title strings. Each child array
 * is matched on its first string and read through the context as Text. A repeated tag keeps its
 * last value, and unmatched tags or non-array children are ignored. Symbols stores at most one
 * Note, taken from the last note entry.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class Note {
    public static final String ID = "id";
    public static final String REF = "ref";
    public static final String URL = "url";
    public static final String TITLE = "title";

    public String id;
    public String ref;
    public String url;
    public String title;

    public static class Deserializer implements JsonDeserializer <Note> {
        @Override
        public Note deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Note note = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                note = new Note();
                JsonArray array = json.getAsJsonArray();

                for (JsonElement el : array) {
                    // Non-array elements, including the leading tag string, are skipped, so the
                    // child entries need not start at a fixed index.
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case ID:
                                note.id = context.deserialize(el, Text.class);

                                break;
                            case REF:
                                note.ref = context.deserialize(el, Text.class);

                                break;
                            case URL:
                                note.url = context.deserialize(el, Text.class);

                                break;
                            case TITLE:
                                note.title = context.deserialize(el, Text.class);

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input; fields whose tags are absent stay null.
            return note;
        }
    }
}

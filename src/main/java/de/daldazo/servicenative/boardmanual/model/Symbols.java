/*
 * Parses the lamps-symbols section into two URLs, a title, a note and the lamp list. The outer
 * loop reads list and matrix from the second element of their entries. The lamps entry is then
 * scanned one level deeper, where title, note and lamp children are dispatched by their own first
 * string. Lamps are appended in order, while title and note keep the last value seen.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Symbols {
    public static final String LIST = "list";
    public static final String MATRIX = "matrix";
    public static final String LAMPS = "lamps";
    public static final String TITLE = "title";
    public static final String NOTE = "note";
    public static final String LAMP = "lamp";


    /**
     * Taken from element 1 of the list entry and read as Text, as is matrixUrl from the matrix
     * entry.
     */
    public String listUrl;
    public String matrixUrl;
    public String title;
    public Note note;
    /**
     * Empty, not null, after deserialization when there are no lamp entries.
     */
    public ArrayList<Lamp> lamps;

    public static class Deserializer implements JsonDeserializer<Symbols> {
        @Override
        public Symbols deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Symbols symbols = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                symbols = new Symbols();
                JsonArray array = json.getAsJsonArray();
                symbols.lamps = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case LIST:
                                // Uses element 1 rather than the whole entry, so an entry holding
                                // only its tag throws IndexOutOfBoundsException.
                                symbols.listUrl = context.deserialize(el.getAsJsonArray().get(1), Text.class);

                                break;
                            case MATRIX:
                                symbols.matrixUrl = context.deserialize(el.getAsJsonArray().get(1), Text.class);

                                break;
                            case LAMPS:
                                JsonArray symbolsJson = el.getAsJsonArray();

                                // The first element is the lamps tag string, which the isJsonArray
                                // check skips; unknown child tags are ignored.
                                for (JsonElement symbolEl : symbolsJson) {
                                    if (symbolEl.isJsonArray()) {
                                        switch (symbolEl.getAsJsonArray().get(0).getAsString()) {
                                            case TITLE:
                                                symbols.title = context.deserialize(symbolEl, Text.class);

                                                break;
                                            case NOTE:
                                                // A second note entry replaces the first.
                                                symbols.note = context.deserialize(symbolEl, Note.class);

                                                break;
                                            case LAMP:
                                                Lamp lamp = context.deserialize(symbolEl, Lamp.class);
                                                symbols.lamps.add(lamp);

                                                break;
                                        }
                                    }
                                }

                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return symbols;
        }
    }


}

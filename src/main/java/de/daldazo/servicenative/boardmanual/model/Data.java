/*
 * Parses the manual's root array into its five sections. Data.Deserializer walks the top-level
 * elements and skips any that are not arrays. It dispatches on each array's first string to the
 * Index, Chapter, Symbols, Module and Simply deserializers through the Gson context, ignoring
 * unknown tags. A repeated section tag overwrites the earlier one, except modules, which
 * accumulate.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Data {

    /**
     * Tags matched against the first string of each top-level entry.
     */
    public static final String INDEX = "index";
    public static final String CONTENTS = "contents";
    public static final String LAMPS_SYMBOLS = "lamps-symbols";
    public static final String MODULES = "modules";
    public static final String SIMPLY_CLEVER = "simply-clever";


    public Index index;
    public Chapter contents;
    public Symbols symbols;
    public ArrayList<Module> modules;
    public Simply simply;

    public static class Deserializer implements JsonDeserializer<Data> {
        @Override
        public Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Data data = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                data = new Data();
                JsonArray array = json.getAsJsonArray();
                // Created up front so that modules is empty rather than null when there is no
                // modules entry.
                data.modules = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case INDEX:
                                data.index = context.deserialize(el, Index.class);

                                break;
                            case CONTENTS:
                                data.contents = context.deserialize(el, Chapter.class);

                                break;
                            case LAMPS_SYMBOLS:
                                data.symbols = context.deserialize(el, Symbols.class);

                                break;
                            case MODULES:
                                // The modules entry holds its tag string followed by one array per
                                // module; the isJsonArray check skips the tag.
                                for (JsonElement moduleJson : el.getAsJsonArray()) {
                                    if (moduleJson.isJsonArray()) {
                                        Module module = context.deserialize(moduleJson, Module.class);
                                        data.modules.add(module);
                                    }
                                }

                                break;
                            case SIMPLY_CLEVER:
                                data.simply = context.deserialize(el, Simply.class);
                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input; section fields stay null when their tags are
            // absent.
            return data;
        }
    }
}

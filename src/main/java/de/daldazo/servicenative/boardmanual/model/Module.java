/*
 * Parses a module entry into an id, a url and a title built from text and span pieces.
 * Module.Deserializer dispatches child arrays on their first string. The title entry is walked
 * element by element, turning nested arrays into SpanComponents and plain strings into
 * TextComponents in order. getTitleString() later joins these pieces through their toString(), so
 * list order is display order.
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Module {
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String TITLE = "title";

    public String id;
    public String url;
    /**
     * Set to an empty list by the deserializer; getTitleString() needs it to be non-null.
     */
    public ArrayList<TitleComponent> title;

    /**
     * Concatenates each component's toString() in order. A SpanComponent contributes "", so for
     * the pieces [text, span, text] only the two text pieces' strings appear.
     */
    public String getTitleString() {
        StringBuilder titleString = new StringBuilder();
        for (TitleComponent component : title) {
            titleString.append(component.toString());
        }
        return titleString.toString();
    }

    public static class Deserializer implements JsonDeserializer<Module> {
        @Override
        public Module deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Module module = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                module = new Module();
                JsonArray array = json.getAsJsonArray();
                // Created once per module, so a second title entry appends its pieces after the
                // first instead of replacing them.
                module.title = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case ID:
                                module.id = context.deserialize(el, Text.class);

                                break;
                            case URL:
                                module.url = context.deserialize(el, Text.class);

                                break;
                            case TITLE:
                                JsonArray titleJson = el.getAsJsonArray();

                                for (JsonElement titleEl : titleJson) {
                                    if (titleEl.isJsonArray()) {
                                        SpanComponent span = context.deserialize(titleEl, SpanComponent.class);
                                        module.title.add(span);

                                    } else if (!TITLE.equals(titleEl.getAsString())) {
                                        String text = context.deserialize(titleEl, String.class);
                                        TextComponent textComponent = new TextComponent(text);
                                        module.title.add(textComponent);
                                    }
                                }


                                break;
                        }

                    }
                }

            }

            // Null for JSON null or non-array input.
            return module;
        }
    }
}

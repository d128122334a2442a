/*
 * Parses a span entry of a module title into its attributes, symbol pictures and nested spans.
 * Child arrays tagged span recurse into supSpans, and those tagged symbol are passed whole to the
 * Picture deserializer. A JSON object element becomes a string-to-string attribute map. As a
 * TitleComponent it renders as an empty string, so spans add nothing to Module.getTitleString().
 */
package de.daldazo.servicenative.boardmanual.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class SpanComponent implements TitleComponent {
    public static final String SYMBOL = "symbol";
    public static final String SPAN = "span";

    ArrayList<Picture> pictures;
    ArrayList<SpanComponent> supSpans;
    /**
     * Null when the span has no object element.
     */
    Map<String, String> attributes;

    @Override
    public String toString() {
        return "";
    }

    public static class Deserializer implements JsonDeserializer<SpanComponent> {
        @Override
        public SpanComponent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            SpanComponent component = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                component = new SpanComponent();
                JsonArray array = json.getAsJsonArray();
                // The TypeToken captures the generic Map<String, String> type so the context can
                // deserialize the attribute object with its type parameters intact; it is built
                // once per call, before the loop.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                component.pictures = new ArrayList<>();
                component.supSpans = new ArrayList<>();

                for (JsonElement el : array) {
                    if (el.isJsonArray()) {
                        switch (el.getAsJsonArray().get(0).getAsString()) {
                            case SPAN:
                                SpanComponent subComponent = context.deserialize(el, SpanComponent.class);
                                component.supSpans.add(subComponent);

                                break;
                            case SYMBOL:
                                // Passes the whole symbol entry, which must therefore hold the
                                // attribute object at index 1 and the sign at index 2.
                                Picture picture = context.deserialize(el, Picture.class);
                                component.pictures.add(picture);

                                break;
                        }

                    } else if (el.isJsonObject()) {
                        // If several object elements appear, the last one replaces the map.
                        component.attributes = context.deserialize(el, type);
                    }

                }

            }

            return component;
        }
    }
}

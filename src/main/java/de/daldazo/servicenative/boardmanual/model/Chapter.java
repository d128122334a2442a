/*
 * Builds a tree of table-of-contents chapters from tagged JSON arrays and measures it.
 * Chapter.Deserializer drops the array's leading tag, then routes each child entry by its own
 * first string. Title, id and ref go through the context as Text, and any other tag is parsed
 * recursively as a nested Chapter. size() counts the whole subtree, while countSubItems() counts
 * only direct children.
 */
package de.daldazo.servicenative.boardmanual.model;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Chapter {
    public String title;
    public String id;
    public ArrayList<String> refs;
    public ArrayList<Chapter> subChapters;

    /**
     * Counts the title (if non-empty), each ref, and every sub-chapter recursively. For example, a
     * title plus 2 refs plus one sub-chapter with a title and 1 ref gives 1 + 2 + 2 = 5.
     */
    public int size() {
        int calculatedSize = (TextUtils.isEmpty(title) ? 0 : 1) + (refs != null ? refs.size() : 0);
        if (subChapters != null) {
            for (Chapter subChapter : subChapters) {
                calculatedSize += subChapter.size();
            }
        }
        return calculatedSize;
    }

    /**
     * Works like size(), except that each sub-chapter counts as 1, so the example for size() gives
     * 1 + 2 + 1 = 4.
     */
    public int countSubItems() {
        return (TextUtils.isEmpty(title) ? 0 : 1) + (refs != null ? refs.size() : 0) + (subChapters != null ? subChapters.size() : 0);
    }

    public static class Deserializer implements JsonDeserializer<Chapter> {
        @Override
        public Chapter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Chapter chapter = null;

            if ((!json.isJsonNull() && json.isJsonArray())) {
                chapter = new Chapter();
                JsonArray array = json.getAsJsonArray();
                // Drops the leading tag string so that every remaining element is a child entry;
                // this changes the passed JsonArray itself. Without it, el.getAsJsonArray() would
                // throw on the tag string.
                array.remove(0);
                chapter.refs = new ArrayList<>();
                chapter.subChapters = new ArrayList<>();

                // Every remaining element must be an array whose first element is a string tag. An
                // unrecognised tag is not skipped; it becomes a sub-chapter.
                for (JsonElement el : array) {
                    if ("title".equals(el.getAsJsonArray().get(0).getAsString())) {
                        // The Text result is assigned to a String field, so the deserializer
                        // registered for Text must yield a String or the assignment throws
                        // ClassCastException.
                        chapter.title = context.deserialize(el, Text.class);

                    } else if ("id".equals(el.getAsJsonArray().get(0).getAsString())) {
                        chapter.id = context.deserialize(el, Text.class);

                    } else if ("ref".equals(el.getAsJsonArray().get(0).getAsString())) {
                        String ref = context.deserialize(el, Text.class);
                        chapter.refs.add(ref);
                    } else {
                        Chapter subChapter = context.deserialize(el, Chapter.class);
                        chapter.subChapters.add(subChapter);
                    }
                }
            }

            // Null when the input is JSON null or not an array.
            return chapter;
        }
    }

}

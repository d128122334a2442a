package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Represents the response for the news items.
 */
public class NewsResponse {

    public ArrayList<News> data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Creates an array list with all content providers operations to update 'news' table.
     */
    public ArrayList<ContentProviderOperation> createContentProviderOperations() {
        // Null data yields an empty list. Otherwise there is one insert per news item, in list
        // order.
        ArrayList<ContentProviderOperation> result = new ArrayList<>();
        if (data != null) {
            for (News item : data) {
                result.add(item.createContentProviderOperation());
            }
        }
        return result;
    }

}

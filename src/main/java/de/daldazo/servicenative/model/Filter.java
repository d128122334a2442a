/*
 * Holds one title/key/value criterion, either passed in directly or read from a three-entry typed
 * array resource. createFormResources turns an array of such resources into a list, and
 * Item.filter and Item.hasFilter read its key and value.
 */
package de.daldazo.servicenative.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A filter is a set of criteria for filtering e.g. products.
 */
public class Filter {

    public final String title;

    public final String key;

    public final String value;

    public Filter(final String title, final String key, final String value) {
        this.title = title;
        this.key = key;
        this.value = value;
    }

    @SuppressLint("ResourceType")
    public Filter(final Context context, final int sourceId) {
        // Entries are read by position: index 0 is the title, 1 the key and 2 the value.
        TypedArray taFlavour = context.getResources().obtainTypedArray(sourceId);
        this.title = taFlavour.getString(0);
        this.key = taFlavour.getString(1);
        this.value = taFlavour.getString(2);

        taFlavour.recycle();
    }

    @SuppressLint("ResourceType")
    public static ArrayList<Filter> createFormResources(Context context, int layout) {
        ArrayList<Filter> filters = new ArrayList<>();

        // A layout id of zero yields a single filter with every field null. Because its key is
        // null, Item.filter lets every item pass it.
        if (layout == 0) {
            filters.add(new Filter(null, null, null));
        } else {
            TypedArray taFilter = context.getResources().obtainTypedArray(layout);
            for (int i = 0; i < taFilter.length(); i++) {
                // Each outer entry must reference an inner typed array; an entry without a
                // resource id yields 0.
                int id = taFilter.getResourceId(i, 0);
                filters.add(new Filter(context, id));
            }
            taFilter.recycle();
        }

        return filters;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}

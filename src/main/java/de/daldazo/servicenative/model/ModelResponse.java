package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Represents the model API response.
 */
public class ModelResponse {

    public ArrayList<Model> data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Creates an array list with all content providers operations to update 'models' table.
     */
    public ArrayList<ContentProviderOperation> createContentProviderOperations() {
        // Null data yields an empty list. Otherwise there is one insert per model, in list order.
        ArrayList<ContentProviderOperation> result = new ArrayList<>();
        if (data != null) {
            for (Model model : data) {
                result.add(model.createContentProviderOperation());
            }
        }
        return result;
    }

}

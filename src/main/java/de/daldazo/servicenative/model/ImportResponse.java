package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Represents the response for the importer.
 */
public class ImportResponse {

    public Category information;

    public Category symbols;

    public Category offers;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    /**
     * Creates the list of batch operations for the category jsons.
     * @param context   the context
     * @return the list of batch operations
     */
    public ArrayList<ContentProviderOperation> createContentProviderOperations(Context context) {
        // The order of information, symbols and offers decides their sort_order values, because
        // the counters are shared. Each root gets category_id -1 and its section name as type.
        // Null sections are skipped.
        ArrayList<ContentProviderOperation> result = new ArrayList<>();
        if (information != null) {
            result.addAll(information.createContentProviderOperations(context, -1, "information"));
        }
        if (symbols != null) {
            result.addAll(symbols.createContentProviderOperations(context, -1, "symbols"));
        }
        if (offers != null) {
            result.addAll(offers.createContentProviderOperations(context, -1, "offers"));
        }
        return result;
    }


}

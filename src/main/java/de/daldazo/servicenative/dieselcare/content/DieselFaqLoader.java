/*
 * Builds FAQ lists grouped by category in two passes over the faqs provider. The first query reads
 * only the category column, ordered by id, to find the distinct categories. Each category then
 * gets its own query for its full rows, and those rows are wrapped in one FAQList.
 */
package de.daldazo.servicenative.dieselcare.content;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.FAQList;
import de.daldazo.servicenative.model.loader.ContentLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Loads one FAQList per category, titled with the category, in the order the categories were
 * imported. Reloads when the faqs rows change.
 */
public class DieselFaqLoader extends ContentLoader<ArrayList<FAQList>> {

    public DieselFaqLoader(Context context) {
        super(context, FaqContentProvider.CONTENT_URI);
    }

    @Override
    public ArrayList<FAQList> loadInBackground() {
        final ArrayList<FAQList> faqLists = new ArrayList<>();
        final ContentResolver resolver = getContext().getContentResolver();
        // The LinkedHashSet drops duplicates but keeps the order of first appearance. Categories
        // read by id as A, B, A, null therefore give three lists in the order A, B, null.
        final LinkedHashSet<String> categories = new LinkedHashSet<>();
        Cursor cursor = resolver.query(FaqContentProvider.CONTENT_URI, new String[]{FaqContentProvider.KEY_CATEGORY}, null, null,
                FaqContentProvider.KEY_ID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                categories.add(cursor.getString(0));
            }
            cursor.close();
        }
        for (String category : categories) {
            // A null category needs "IS NULL", because "= ?" never matches NULL in SQL.
            cursor = category == null
                    ? resolver.query(FaqContentProvider.CONTENT_URI, null, FaqContentProvider.KEY_CATEGORY + " IS NULL", null, FaqContentProvider.KEY_ID)
                    : resolver.query(FaqContentProvider.CONTENT_URI, null, FaqContentProvider.KEY_CATEGORY + " = ?", new String[]{category}, FaqContentProvider.KEY_ID);
            if (cursor != null) {
                // The cursor is closed right after the FAQList is built, so the constructor has to
                // read every row it needs at that point. A null category is titled with the empty
                // string.
                faqLists.add(new FAQList(cursor, category == null ? "" : category));
                cursor.close();
            }
        }
        return faqLists;
    }
}

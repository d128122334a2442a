/*
 * List of FAQ items with a title, filled from a cursor and exposed as two parallel lists of
 * questions and answers converted from HTML, plus insert operations for storing them. getHeaders
 * and getChildren walk the list in the same order, so index i in both lists belongs to the same
 * item.
 */
package de.daldazo.servicenative.dieselcare.model;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

import de.daldazo.servicenative.utils.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FAQList extends ArrayList<FAQItem> {

    public final String title;

    /**
     * The no-argument form gets an empty title, not null.
     */
    public FAQList() {
        this.title = "";
    }

    public FAQList(Cursor cursor, String title) {
        super(cursor.getCount());

        this.title = title;

        while (cursor.moveToNext()) {
            add(new FAQItem(cursor));
        }
    }

    /**
     * Converts each question with HtmlUtils.fromHtml, building a new list on every call.
     */
    public List<CharSequence> getHeaders() {
        final List<CharSequence> headers = new ArrayList<>(this.size());

        for (FAQItem item : this) {
            headers.add(HtmlUtils.fromHtml(item.question));
        }

        return headers;
    }

    public List<CharSequence> getChildren() {
        final List<CharSequence> children = new ArrayList<>(this.size());

        for (FAQItem item : this) {
            children.add(HtmlUtils.fromHtml(item.answer));
        }

        return children;
    }

    /**
     * Passes the context on so that each item can resolve its image URL before the insert.
     */
    public Collection<? extends ContentProviderOperation> createContentProviderOperations(Context context) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for(FAQItem item : this) {
            operations.add(item.createContentProviderOperation(context));
        }
        return operations;
    }
}

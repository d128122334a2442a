package de.daldazo.servicenative.dieselcare.content;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;

import de.daldazo.servicenative.dieselcare.model.FAQList;
import de.daldazo.servicenative.model.loader.SerialAsyncTaskLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Loads one FAQList per category, titled with the category, in the order the categories were
 * imported. Reloads when the faqs rows change.
 */
public class DieselFaqLoader extends SerialAsyncTaskLoader<ArrayList<FAQList>> {

    private final Loader<ArrayList<FAQList>>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private ArrayList<FAQList> faqLists;

    public DieselFaqLoader(Context context) {
        super(context);
        // Observes descendant URIs too, so the import service's batch triggers a reload.
        getContext().getContentResolver().registerContentObserver(FaqContentProvider.CONTENT_URI, true, observer);
    }

    @Override
    public ArrayList<FAQList> loadInBackground() {
        final ArrayList<FAQList> faqLists = new ArrayList<>();
        final ContentResolver resolver = getContext().getContentResolver();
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
            cursor = category == null
                    ? resolver.query(FaqContentProvider.CONTENT_URI, null, FaqContentProvider.KEY_CATEGORY + " IS NULL", null, FaqContentProvider.KEY_ID)
                    : resolver.query(FaqContentProvider.CONTENT_URI, null, FaqContentProvider.KEY_CATEGORY + " = ?", new String[]{category}, FaqContentProvider.KEY_ID);
            if (cursor != null) {
                faqLists.add(new FAQList(cursor, category == null ? "" : category));
                cursor.close();
            }
        }
        return faqLists;
    }

    @Override
    public void deliverResult(ArrayList<FAQList> faqLists) {
        // Results that arrive after a reset are dropped. While the loader is stopped they are
        // cached but not delivered.
        if (!isReset()) {
            this.faqLists = faqLists;

            if (isStarted()) {
                super.deliverResult(faqLists);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (faqLists != null) {
            deliverResult(faqLists);
        }

        if (takeContentChanged() || faqLists == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        try {
            cancelLoad();
        } catch (Throwable e) {
            // Ignore
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        faqLists = null;

        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}

package de.daldazo.servicenative.model.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.daldazo.servicenative.content.ItemsContentProvider;
import de.daldazo.servicenative.model.Category;

/**
 * Loads the top category of the given type ("information", "symbols" or "offers") with all its
 * items and subcategories, or null while there is none.
 */
public class CategoryForTypeLoader extends ContentLoader<Category> {

    private final String type;

    public CategoryForTypeLoader(Context context, String type) {
        super(context,
                Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, ItemsContentProvider.TABLE_CATEGORIES),
                Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, ItemsContentProvider.TABLE_ITEMS));
        this.type = type;
    }

    @Override
    public Category loadInBackground() {
        Category category = null;
        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, ItemsContentProvider.TABLE_CATEGORIES);
        // Only the top categories carry a type.
        Cursor cursor = getContext().getContentResolver().query(uri, null,
                ItemsContentProvider.KEY_TYPE + " = ?", new String[]{type}, ItemsContentProvider.KEY_SORT_ORDER);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                category = new Category(getContext(), cursor);
            }
            cursor.close();
        }
        return category;
    }
}

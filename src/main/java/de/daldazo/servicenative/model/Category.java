/*
 * Builds a category tree in one of two ways: from ItemsContentProvider, where each node queries
 * its own items and subcategories by category_id, or from plain fields. It also flattens the tree
 * back into insert operations. Both directions recurse depth first, and toString writes the whole
 * tree as JSON through Gson.
 */
package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import de.daldazo.servicenative.content.ItemsContentProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a general category.
 */
public class Category implements Cloneable {

    public long id;
    public String title;
    public ArrayList<Item> media;
    public ArrayList<Category> categories;

    public Category() {}

    /**
     * This is a shallow copy: the media and categories lists are new, but they hold the same Item
     * and Category objects as the source.
     */
    public Category(Category category) {
        id = category.id;
        title = category.title;
        media = category.media != null ? new ArrayList<>(category.media) : null;
        categories = category.categories != null ? new ArrayList<>(category.categories) : null;
    }

    public Category(Context context, Cursor cursor) {
        List<String> columnNames = Arrays.asList(cursor.getColumnNames());

        id = cursor.getLong(columnNames.indexOf("_id"));
        title = cursor.getString(columnNames.indexOf("title"));

        ContentResolver contentResolver = context.getContentResolver();
        // Children are the rows whose category_id equals this row's _id. Both queries sort by
        // sort_order, which restores the order recorded when the inserts were built.
        String where = "category_id" + " = " + id;

        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "items");
        Cursor mediaCursor = contentResolver.query(uri, null, where, null, "sort_order");
        // A null cursor leaves the list null rather than empty.
        if (mediaCursor != null) {
            media = new ArrayList<>();
            while (mediaCursor.moveToNext()) {
                media.add(new Item(mediaCursor));
            }
            mediaCursor.close();
        }

        uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "categories");
        Cursor categoriesCursor = contentResolver.query(uri, null, where, null, "sort_order");
        if (categoriesCursor != null) {
            categories = new ArrayList<>();
            while (categoriesCursor.moveToNext()) {
                // This recurses: each subcategory runs its own two queries, so a tree of n
                // categories costs 2n queries.
                categories.add(new Category(context, categoriesCursor));
            }
            categoriesCursor.close();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Shared by every Category and never reset, so sort_order keeps rising across calls. Within
     * one tree the numbers follow depth-first preorder; starting from 0 that gives root 1, first
     * child 2, that child's child 3. Item keeps a separate counter.
     */
    private static long sSortOrder;

    /**
     * Creates a list with content provider operations for all children
     * of this instance.
     *
     * @param context the context
     * @param categoryId  the column category id to write in the subsequent statements
     * @param type        the type to write into every category
     * @return the list of operations which can be used to batch execute the operations
     */
    public ArrayList<ContentProviderOperation> createContentProviderOperations(Context context, long categoryId, String type) {
        sSortOrder++;

        ArrayList<ContentProviderOperation> result = new ArrayList<>();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("type", type);
        values.put("sort_order", sSortOrder);
        values.put("category_id", categoryId);

        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "categories");

        // The parent's insert is added before its children's, so a batch applies the rows parent
        // first.
        result.add(ContentProviderOperation.newInsert(uri).withValues(values).build());

        if (media != null) {
            for (Item item : media) {
                result.add(item.createContentProviderOperation(context, id));
            }
        }

        if (categories != null) {
            for (Category category : categories) {
                // Subcategories get a null type; only the root passed in by the caller carries
                // one.
                result.addAll(category.createContentProviderOperations(context, id, null));
            }
        }

        return result;
    }

    /**
     * Clones all objects of the given category list and returns them
     * as a new array list.
     */
    public static ArrayList<Category> clone(ArrayList<Category> categories) {
        ArrayList<Category> categoryList = new ArrayList<>();
        for (Category category : categories) {
            categoryList.add(new Category(category));
        }
        return categoryList;
    }

}

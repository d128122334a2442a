/*
 * Maps a row of the items table to an object and back. The cursor constructor splits
 * comma-separated columns into lists, and createContentProviderOperation joins them again into an
 * insert. For items of type "symbol", building the insert also fetches the thumbnail through
 * ThumbnailStore when its file is missing. filter and hasFilter test the model or brand tags
 * against a Filter.
 */
package de.daldazo.servicenative.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.daldazo.servicenative.content.ItemsContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an item def. an element of a category.
 */
public class Item {

    public long id;
    public String title;
    public String short_description;
    public String description;
    public ArrayList<String> model_tags;
    public ArrayList<String> brand_tags;
    public String link;
    public ArrayList<String> pdfs;
    public String thumbnail;
    public ArrayList<String> pngs;
    public String type;

    public Item() {}

    /**
     * Columns are looked up by name, so the order of the cursor's columns does not matter.
     */
    public Item(Cursor cursor) {
        List<String> columnNames = Arrays.asList(cursor.getColumnNames());

        id = cursor.getLong(columnNames.indexOf("_id"));
        title = cursor.getString(columnNames.indexOf("title"));
        short_description = cursor.getString(columnNames.indexOf("short_description"));
        description = cursor.getString(columnNames.indexOf("description"));
        link = cursor.getString(columnNames.indexOf("link"));
        thumbnail = cursor.getString(columnNames.indexOf("thumbnail"));
        type = cursor.getString(columnNames.indexOf("type"));

        // A null or empty column leaves the list null, while "a,b" becomes ["a","b"]. An element
        // that was written with a comma inside comes back split in two.
        String v = cursor.getString(columnNames.indexOf("pdf"));
        if (!TextUtils.isEmpty(v)) {
            pdfs = new ArrayList<>(Arrays.asList(v.split(",")));
        }
        v = cursor.getString(columnNames.indexOf("png"));
        if (!TextUtils.isEmpty(v)) {
            pngs = new ArrayList<>(Arrays.asList(v.split(",")));
        }
        v = cursor.getString(columnNames.indexOf("model_tags"));
        if (!TextUtils.isEmpty(v)) {
            model_tags = new ArrayList<>(Arrays.asList(v.split(",")));
        }
        v = cursor.getString(columnNames.indexOf("brand_tags"));
        if (!TextUtils.isEmpty(v)) {
            brand_tags = new ArrayList<>(Arrays.asList(v.split(",")));
        }
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * This counter is separate from Category's, shared by all items and never reset. As a result,
     * sort_order numbers items across every category in the order their operations are built.
     */
    private static long sSortOrder;

    /**
     * Creates a content provider operation for a parent sql statement.
     *
     * @param context       the context
     * @param categoryId    the column category id to write in the subsequent statements
     * @return the content provider operation
     */
    public ContentProviderOperation createContentProviderOperation(Context context, long categoryId) {
        sSortOrder++;

        ContentValues childValues = new ContentValues();
        childValues.put("_id", id);
        childValues.put("title", title);
        childValues.put("short_description", short_description);
        childValues.put("description", description);

        // Null lists are left out of the values entirely rather than stored as null.
        if (model_tags != null) {
            childValues.put("model_tags", TextUtils.join(",", model_tags));
        }
        if (brand_tags != null) {
            childValues.put("brand_tags", TextUtils.join(",", brand_tags));
        }
        childValues.put("link", link);
        if (pdfs != null) {
            childValues.put("pdf", TextUtils.join(",", pdfs));
        }
        childValues.put("thumbnail", thumbnail);

        // The download runs while the operation is built, before any batch is applied; if a file
        // for this id already exists, the download is skipped.
        if ("symbol".equals(type)) {
            File thumbnailFile = ThumbnailStore.createTargetFile(context, thumbnail, String.valueOf(id));
            if (!thumbnailFile.exists()) {
                ThumbnailStore.download(context, thumbnail, String.valueOf(id));
            }
        }
        if (pngs != null) {
            childValues.put("png", TextUtils.join(",", pngs));
        }
        childValues.put("type", type);
        childValues.put("sort_order", sSortOrder);
        childValues.put("category_id", categoryId);

        Uri uri = Uri.withAppendedPath(ItemsContentProvider.CONTENT_URI, "items");
        return ContentProviderOperation.newInsert(uri).withValues(childValues).build();
    }

    /**
     * Filters the items.
     *
     * @param filter    the filter
     * @return 'true' if the product passes the filter, otherwise 'false'
     */
    public boolean filter(Filter filter) {
        // The item passes when the filter is null or its key is neither model_tags nor brand_tags.
        boolean result = true;
        if (filter != null) {
            if ("model_tags".equals(filter.key)) {
                // Untagged items pass every filter: null or empty tags pass, and tags ["a","b"]
                // pass for "a" but not for "c".
                result = model_tags == null || model_tags.size() == 0 || model_tags.contains(filter.value);
            } else if ("brand_tags".equals(filter.key)) {
                result = brand_tags == null || brand_tags.size() == 0 || brand_tags.contains(filter.value);
            }
        }
        return result;
    }



    /**
     * Stricter than filter, because the tag must actually be present: an item with null tags fails
     * here but passes filter. A null filter or any other key still gives true.
     */
    public boolean hasFilter(Filter filter) {
        boolean hasFilter = true;
        if (filter != null) {
            if ("model_tags".equals(filter.key)) {
                hasFilter = model_tags != null && model_tags.contains(filter.value);
            } else if ("brand_tags".equals(filter.key)) {
                hasFilter = brand_tags != null && brand_tags.contains(filter.value);
            }
        }
        return hasFilter;
    }

}

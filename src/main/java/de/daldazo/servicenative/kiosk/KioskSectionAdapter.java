/*
 * Lists kiosk categories as rows, each showing its media in a horizontal pager. setCategories
 * works on the list from Category.clone, drops media the filter rejects and then drops categories
 * left empty, so every row has at least one item. Each row is bound with the activity, the type
 * string and the filter, which the row passes on when the user opens the whole section.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Category;
import de.daldazo.servicenative.model.Filter;
import de.daldazo.servicenative.model.Item;

import java.util.ArrayList;

public class KioskSectionAdapter extends RecyclerView.Adapter<KioskSectionViewHolder> {

    private ArrayList<Category> mCategories = new ArrayList<>();
    private final Activity mActivity;
    private final Filter mFilter;
    private final String mType;

    public KioskSectionAdapter(Activity activity, Filter filter, String type) {
        mActivity = activity;
        mFilter = filter;
        mType = type;
    }

    public void setCategories(ArrayList<Category> categories) {
        mCategories = Category.clone(categories);
        // Iterates backwards, here and over media, so removals do not shift the indexes still to
        // be visited.
        for (int i = mCategories.size() - 1; i >= 0; i--) {
            Category category = mCategories.get(i);
            for (int m = category.media.size() - 1; m >= 0; m--) {
                Item item = category.media.get(m);
                if (!item.filter(mFilter)) {
                    category.media.remove(m);
                }
            }
            // A category with no media left is removed, so no row shows an empty pager.
            if (category.media.size() == 0) {
                mCategories.remove(i);
            }
        }
        // Redraws every row, since any number of categories may have been removed.
        notifyDataSetChanged();
    }

    @Override
    public KioskSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KioskSectionViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.kiosk_section_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(KioskSectionViewHolder holder, int position) {
        holder.onBindViewHolder(mActivity, mCategories.get(position), mType, mFilter);
    }

    @Override
    public int getItemCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    public String getTitle() {
        return mFilter.title;
    }
}

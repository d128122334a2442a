/*
 * Fills a grid with the items that pass one filter, each shown by a KioskSectionViewHolderItem
 * inflated from kiosk_item. setItems copies the given list, drops items that fail the filter, then
 * refreshes, so the caller's list is left unchanged.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Filter;
import de.daldazo.servicenative.model.Item;

import java.util.ArrayList;

public class KioskSingleSectionAdapter extends RecyclerView.Adapter<KioskSectionViewHolderItem> {
    private final Activity mActivity;
    private final Filter mFilter;
    /**
     * Null until setItems runs; getItemCount reports 0 until then, so onBindViewHolder is not
     * reached early.
     */
    private ArrayList<Item> mItems;

    public KioskSingleSectionAdapter(Activity activity, Filter filter) {
        mActivity = activity;
        mFilter = filter;
    }

    @Override
    public KioskSectionViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KioskSectionViewHolderItem(LayoutInflater.from(mActivity).inflate(R.layout.kiosk_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KioskSectionViewHolderItem holder, int position) {
        holder.onBindViewHolder(mActivity, mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(ArrayList<Item> items) {
        // items must be non-null, because the ArrayList copy constructor throws on null.
        mItems = new ArrayList<>(items);
        // Remove every item not fitting the filter
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (!item.filter(mFilter)) {
                mItems.remove(i);
            }
        }
        notifyDataSetChanged();
    }
}

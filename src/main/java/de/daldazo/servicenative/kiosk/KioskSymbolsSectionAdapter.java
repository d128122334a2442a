/*
 * Holds the items of one section after filtering and binds them to grid cells. setItems copies the
 * given list, removes every item whose filter check fails, then refreshes the whole grid. A scroll
 * listener sets a flag that each bind passes to the view holder together with the column count,
 * which the holder uses to stagger its fade-in.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.model.Filter;
import de.daldazo.servicenative.model.Item;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter for displaying the filtered {@link Item}s of a single symbols section.
 */
public class KioskSymbolsSectionAdapter extends RecyclerView.Adapter<KioskSymbolsViewHolderItem> {

    /**
     * Null until setItems is first called; the count and id methods treat null as an empty list.
     */
    private ArrayList<Item> mItems;

    /**
     * Held weakly so the adapter does not keep the activity alive; it may therefore yield null.
     */
    private final WeakReference<Activity> mReference;
    private final LayoutInflater mInflater;
    private final Filter mFilter;
    private final int columns;
    /**
     * Set on the first scroll and never cleared here, so later binds always use the short delay.
     */
    private boolean scrolled;
    private ScrollListener mScrollListener;


    public KioskSymbolsSectionAdapter(Activity activity, Filter pFilter, int pColumns) {
        mReference = new WeakReference<>(activity);
        mInflater = LayoutInflater.from(activity);
        mFilter = pFilter;
        columns = pColumns;
        mScrollListener = new ScrollListener();
        // Ids come from each item's id, which getItemId reads.
        setHasStableIds(true);
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return mScrollListener;
    }


    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolled = true;
        }
    }

    @Override
    public KioskSymbolsViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KioskSymbolsViewHolderItem(mReference.get(), mInflater, parent);
    }

    @Override
    public void onBindViewHolder(KioskSymbolsViewHolderItem holder, int position) {
        holder.onBindViewHolder(mItems.get(position), position, scrolled, columns);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems == null ? 0 : mItems.get(position).id;
    }

    public void setItems(ArrayList<Item> pItems) {
        // Copying keeps removals from touching the caller's list.
        mItems = new ArrayList<>(pItems);
        // Walking backwards keeps the indices still to be checked valid after a removal: in [a, b,
        // c], removing c at 2 and then b at 1 leaves a at 0.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (!item.filter(mFilter)) {
                mItems.remove(i);
            }
        }

        notifyDataSetChanged();
    }

}

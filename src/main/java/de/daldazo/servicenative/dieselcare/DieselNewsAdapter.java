/*
 * Feeds a DieselNewsList into a RecyclerView, creating a DieselNewsViewHolder per row. It shows
 * nothing until setNewsList is called.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.daldazo.servicenative.dieselcare.model.DieselNewsList;

public class DieselNewsAdapter extends RecyclerView.Adapter<DieselNewsViewHolder> {
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * This is null until setNewsList. getItemCount returns 0 then, so binding never touches a null
     * list.
     */
    private DieselNewsList mNewsList;

    public DieselNewsAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public DieselNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DieselNewsViewHolder(mActivity, mInflater, parent);
    }

    @Override
    public void onBindViewHolder(DieselNewsViewHolder holder, int position) {
        // Each holder receives the news item at its position.
        holder.onBindViewHolder(mNewsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    public void setNewsList(DieselNewsList newsList) {
        // The list is kept as given, and all rows are redrawn.
        mNewsList = newsList;
        notifyDataSetChanged();
    }
}

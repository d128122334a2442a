/*
 * Adapter whose item count and stable item ids both come from YodaActivity, so the list follows
 * whatever the activity reports. Each row is a YodaLineViewHolder that receives its position and
 * the total count when bound.
 */
package de.daldazo.servicenative.yoda;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class YodaLineAdapter extends RecyclerView.Adapter<YodaLineViewHolder> {

    final YodaActivity activity;
    final LayoutInflater inflater;

    public YodaLineAdapter(YodaActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Stable ids let RecyclerView keep rows matched across changes; they rely on getItemId
        // below.
        setHasStableIds(true);
    }

    @Override
    public YodaLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YodaLineViewHolder(activity, inflater, parent);
    }

    @Override
    public void onBindViewHolder(YodaLineViewHolder holder, int position) {
        holder.onBind(position, activity.getCount());
    }

    @Override
    public int getItemCount() {
        return activity.getCount();
    }

    @Override
    public long getItemId(int position) {
        // A position's image resource doubles as its id, so positions need distinct images for the
        // ids to stay stable.
        return activity.getImageResource(position);
    }
}

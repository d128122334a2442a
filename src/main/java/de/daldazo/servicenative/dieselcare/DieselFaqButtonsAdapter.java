/*
 * Feeds a list of FAQ category labels into a RecyclerView, with one DieselFaqButtonViewHolder per
 * label. Each row's position becomes its category index. The list stays empty until setCategories
 * is called.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DieselFaqButtonsAdapter extends RecyclerView.Adapter<DieselFaqButtonViewHolder> {
    private final Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * This is null until setCategories. getItemCount then returns 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private ArrayList<String> mCategories;

    public DieselFaqButtonsAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public DieselFaqButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DieselFaqButtonViewHolder(mActivity, mInflater, parent);
    }

    @Override
    public void onBindViewHolder(DieselFaqButtonViewHolder holder, int position) {
        // The position doubles as the category index. For example, the third label opens category
        // 2.
        holder.onBindViewHolder(mCategories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    public void setCategories(ArrayList<String> categories) {
        // The list is kept as given, and notifyDataSetChanged redraws every row.
        mCategories = categories;
        notifyDataSetChanged();
    }
}

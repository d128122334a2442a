/*
 * Shows a list of Filter items, one FilterViewHolder per entry, and rebinds every row whenever
 * setFilters replaces the list. Holders get the activity so they can read and report the active
 * filters.
 */
package de.daldazo.servicenative.dealersearch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class FilterContainerAdapter extends RecyclerView.Adapter<FilterViewHolder> {

	private final Activity activity;
	private List<Filter> filters;

	private final LayoutInflater inflater;

	public FilterContainerAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}


	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FilterViewHolder(activity, inflater, parent);
	}

	@Override
	public void onBindViewHolder(FilterViewHolder holder, int position) {
		Filter filter = filters.get(position);
		holder.onBind(filter);
	}

	@Override
	public int getItemCount() {
		// A list that is not set yet counts as empty, so the RecyclerView can be attached before
		// setFilters.
		return filters == null ? 0 : filters.size();
	}

	public void setFilters(List<Filter> filters) {
		this.filters = filters;
		notifyDataSetChanged();
	}
}

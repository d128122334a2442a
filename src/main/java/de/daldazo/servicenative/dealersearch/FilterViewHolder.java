/*
 * One filter row: a checkbox showing the filter's icon and a name label. When hosted by
 * DealerSearchActivity, binding sets the checkbox from the activity's active filter keys and each
 * check change is reported back to it; in any other activity the row only displays.
 */
package de.daldazo.servicenative.dealersearch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import de.daldazo.servicenative.R;

public class FilterViewHolder extends RecyclerView.ViewHolder  {

	@BindView(R.id.icon) CheckBox icon;
	@BindView(R.id.name) TextView name;

	private final Activity activity;
	private Filter filter;

	public FilterViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.filter_item, parent, false));
		this.activity = activity;
		ButterKnife.bind(this, itemView);
	}

	public void onBind(Filter filter) {
		// Assigned before setChecked, so a change callback fired during binding reports this
		// filter, not the previous one.
		this.filter = filter;
		icon.setButtonDrawable(filter.drawable);
		name.setText(filter.name);
		if (activity instanceof DealerSearchActivity) {
			icon.setChecked(((DealerSearchActivity)activity).getActiveFilters().contains(filter.key));
		}
	}

	@OnCheckedChanged(R.id.icon)
	void onCheckedChange(boolean checked) {
		if (activity instanceof DealerSearchActivity) {
			((DealerSearchActivity)activity).onFilterChange(filter, checked);
		}
	}
}

/*
 * Provides the footer row of the car list. It shows the empty-state view when the list has no cars
 * and opens MyCarEditActivity when add-car is tapped. onBind stores the current car count, which
 * the click handler then uses.
 */
package de.daldazo.servicenative.mycar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Car count from the latest onBind; it stays 0 until onBind is called.
     */
    private int count;

    public FooterViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.mycar_footer, parent, false));
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    public void onBind(int count) {
        this.count = count;
        // The empty view is visible only when the count is exactly 0.
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.add_car)
    void onAddCarClick() {
        final Bundle args = new Bundle();
        // Passes the number the new car will have; with 2 cars the editor receives num_cars = 3.
        args.putInt("num_cars", count + 1);
        Intent intent = new Intent(activity, MyCarEditActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }
}

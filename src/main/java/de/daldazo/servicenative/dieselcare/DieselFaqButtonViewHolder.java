/*
 * Holds one FAQ category button in a list: it shows the category label and, on click, opens
 * FaqActivity. It passes the row's bound position as the "category" extra.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldazo.servicenative.R;

public class DieselFaqButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Activity mActivity;
    private int mIndex;

    public DieselFaqButtonViewHolder(Activity activity, LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        super(inflater.inflate(R.layout.diesel_faq_button, container, false));
        mActivity = activity;
    }

    public void onBindViewHolder(String s, int index) {
        // The index is replaced on every bind, so a recycled holder opens the category it
        // currently shows. The layout root must be a TextView, or the cast below throws.
        mIndex = index;
        itemView.setOnClickListener(this);
        ((TextView) itemView).setText(s);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, FaqActivity.class);
        intent.putExtra("category", mIndex);
        mActivity.startActivity(intent);
    }
}

/*
 * Shows one refuel row with its date, liters and total price, and turns taps into actions on the
 * hosting activity. The adapter creates the holder and calls onBind, which remembers the entry and
 * fills the texts. Both the delete tap and the row tap use that remembered entry's id. The
 * background view is the part the swipe manager slides.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.model.LogbookRefuel;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;

public class LogbookRefuelListViewHolder extends AbstractSwipeableItemViewHolder {

    private static String TAG = LogbookRefuelListViewHolder.class.getSimpleName();
    /**
     * Weak reference shared from the adapter; each action checks it and does nothing once the
     * activity is gone.
     */
    private final WeakReference<Activity> activityReference;

    @BindView(R.id.background)
    ViewGroup container;
    @BindView(R.id.logbook_refuel_list_item_date)
    TextView dateTextView;
    @BindView(R.id.logbook_refuel_list_item_liter)
    TextView literTextView;
    @BindView(R.id.logbook_refuel_list_item_total_price)
    TextView totalPriceTextView;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private LogbookRefuel mLogbookRefuelObject;

    public LogbookRefuelListViewHolder(WeakReference<Activity> activityReference, LayoutInflater inflater, ViewGroup parent, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        super(inflater.inflate(R.layout.logbook_refuel_single_item, parent, false));

        this.activityReference = activityReference;
        mAdapter = adapter;

        ButterKnife.bind(this, itemView);
    }

    public void onBind(LogbookRefuel refuel) {
        mLogbookRefuelObject = refuel;
        fillRefuelView(refuel);
    }

    public void fillRefuelView(LogbookRefuel object) {
        Activity activity = activityReference.get();
        if(activity != null) {
            // A timestamp of 0 or less shows an empty date.
            if(object.timestamp > 0) {
                // Medium date style, following the device's locale and settings.
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
                dateTextView.setText(dateFormat.format(new Date(object.timestamp)));
            } else {
                dateTextView.setText("");
            }
            // Values of -1 or below leave the field empty; 0 is still shown, as is any value above
            // -1.
            if(object.liter > -1) {
                literTextView.setText(activity.getString(R.string.logbook_common_unit_liter_s, object.liter));
            } else {
                literTextView.setText("");
            }
            if(object.totalPrice > -1) {
                totalPriceTextView.setText(activity.getString(R.string.currency_s, object.totalPrice));
            } else {
                totalPriceTextView.setText("");
            }
        }
    }

    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @OnClick(R.id.delete)
    void onDeleteClick() {
        Activity activity = activityReference.get();
        if(activity != null) {
            ((LogbookRefuelListActivity) activity).onDeleteClick(mLogbookRefuelObject.id);
        }
    }

    @OnClick(R.id.background)
    public void onItemClick() {
        Activity activity = activityReference.get();
        if(activity != null) {
            // open refuel editor
            Intent intentEdit = new Intent(activity, LogbookRefuelActivity.class);
            // The editor receives the row's id as a long under key_edit_refuel.
            intentEdit.putExtra("key_edit_refuel", mLogbookRefuelObject.id);
            activity.startActivity(intentEdit);
        }
    }
}

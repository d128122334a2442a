/*
 * Shows one recorded trip in a swipeable logbook list. onBind stores the position and shared list,
 * then fills the labels from that item. Two click handlers reuse the stored values. Delete
 * forwards the trip id to the hosting LogbookListActivity. Tapping the row opens
 * LogbookDetailActivity with the trip id, odometer bounds taken from neighbouring items, and the
 * trip's place and time data. The host activity is held through a WeakReference, and both handlers
 * skip their work once it is gone.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.model.Logbook;

import java.lang.ref.WeakReference;
import java.util.List;

public class LogbookListViewHolder extends AbstractSwipeableItemViewHolder {

    /**
     * Weak, so that a recycled holder does not keep a finished activity alive; each use re-reads
     * it and checks for null.
     */
    private final WeakReference<Activity> activityReference;
    private List<Logbook> mLogbookObjects;

    private int mPos;

    /**
     * The row's foreground, which acts both as the swipe container and as the tap target for
     * onItemClick.
     */
    @BindView(R.id.background)
    ViewGroup container;

    @BindView(R.id.logbook_adapter_usage_private)
    TextView logbook_adapter_usage_private;

    @BindView(R.id.logbook_adapter_usage_business)
    TextView logbook_adapter_usage_business;

    @BindView(R.id.logbook_adapter_goal_name)
    TextView goalNameTextView;

    @BindView(R.id.logbook_adapter_goal_km)
    TextView goalKmTextView;

    @BindView(R.id.logbook_adapter_start_name)
    TextView startNameTextView;

    @BindView(R.id.logbook_adapter_driven_km)
    TextView drivenKmTextView;

    @BindView(R.id.pump)
    ImageView pumpImageView;


    private static String TAG = LogbookListViewHolder.class.getSimpleName();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    /**
     * Inflates the trip row without attaching it to root, as RecyclerView adds item views itself,
     * then binds all annotated views and click handlers.
     */
    public LogbookListViewHolder(WeakReference<Activity> activityRef, LayoutInflater inflater, ViewGroup root, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){
        super(inflater.inflate(R.layout.logbook_adapter_trip, root, false));

        activityReference = activityRef;
        mAdapter = adapter;

        ButterKnife.bind(this, itemView);

    }

    /**
     * Must run before either click handler, since both index mLogbookObjects with mPos.
     */
    public void onBind(int pos, List<Logbook> logbookObjects) {

        mPos = pos;
        mLogbookObjects = logbookObjects;

        Logbook logbook = logbookObjects.get(pos);

        fillTripView(logbook);
    }


    private void fillTripView(Logbook logbook){

        long id = logbook.id;
        String goalName = logbook.goalName;
        int startKm = logbook.startKm;
        int driverKm = logbook.drivenKm;
        // The goal odometer reading is start plus driven, e.g. 1000 + 50 shows "1050 km".
        int goalKm = startKm + driverKm;
        // Any privateUsage above zero marks the trip private; zero or negative shows the business
        // label instead.
        boolean private_trip = logbook.privateUsage > 0;
        String startName = logbook.startName;
        int numRefuels = logbook.numRefuels;

        if (private_trip) {
            logbook_adapter_usage_private.setVisibility(View.VISIBLE);
            logbook_adapter_usage_business.setVisibility(View.GONE);
        } else {
            logbook_adapter_usage_business.setVisibility(View.VISIBLE);
            logbook_adapter_usage_private.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the pump icon's space, so rows with and without refuels
        // keep the same layout.
        pumpImageView.setVisibility( (numRefuels > 0) ? View.VISIBLE : View.INVISIBLE );

        goalNameTextView.setText(goalName);
        goalKmTextView.setText(goalKm + " km");

        startNameTextView.setText(startName);
        drivenKmTextView.setText(driverKm + " km");
    }

    /**
     * Tells the swipe library which view slides; it is the same background group that takes taps.
     */
    @Override
    public View getSwipeableContainerView() {
        return container;
    }


    /**
     * Assumes the host is a LogbookListActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    @OnClick(R.id.delete)
    void onDeleteClick() {

        final Activity activity = activityReference.get();

        if ( activity != null) {

            final LogbookListActivity activityDel = (LogbookListActivity) activity;
            activityDel.onDeleteClick(mLogbookObjects.get(mPos).id);
        }
    }

    /**
     * Unlike a gap row, this sends the stored trip id so the detail screen edits this trip.
     */
    @OnClick(R.id.background)
    public void onItemClick() {
        final Activity activity = activityReference.get();

        if ( activity != null) {

            Logbook curTrip = mLogbookObjects.get(mPos);

            Intent intentEdit = new Intent(activity, LogbookDetailActivity.class);
            intentEdit.putExtra("logbook.KEY_TRIP_ID", curTrip.id);

            // Without a neighbour on a side, the bound stays open: 0 for the last item,
            // Integer.MAX_VALUE for the first.
            int minmimunKm = 0;
            int maximumKm = Integer.MAX_VALUE;

            // The item at mPos+1 gives the lower bound: its startKm if it is a gap, else its end
            // reading startKm+drivenKm.
            if ( mPos < mLogbookObjects.size()-1) {
                Logbook tripBefore = mLogbookObjects.get(mPos+1);
                if ( tripBefore.type == Logbook.TYPE_MISSING) {
                    minmimunKm = tripBefore.startKm;
                } else {
                    minmimunKm = tripBefore.startKm + tripBefore.drivenKm;
                }
            }

            // The item at mPos-1 gives the upper bound: its end reading if it is a gap, else its
            // startKm.
            if ( mPos > 0) {
                Logbook tripAfter = mLogbookObjects.get(mPos-1);

                if ( tripAfter.type == Logbook.TYPE_MISSING) {
                    maximumKm = tripAfter.startKm + tripAfter.drivenKm;
                } else {
                    maximumKm = tripAfter.startKm;
                }
            }

            intentEdit.putExtra("logbook.MINIMUM_KM", minmimunKm);
            intentEdit.putExtra("logbook.MAXIMUM_KM", maximumKm);

            intentEdit.putExtra("logbook.START_NAME", curTrip.startName);
            intentEdit.putExtra("logbook.START_DATE", curTrip.startTime);
            intentEdit.putExtra("logbook.START_LAT", curTrip.startLat);
            intentEdit.putExtra("logbook.START_LNG", curTrip.startLng);
            intentEdit.putExtra("logbook.GOAL_NAME", curTrip.goalName);
            intentEdit.putExtra("logbook.GOAL_DATE", curTrip.goalTime);
            intentEdit.putExtra("logbook.GOAL_LAT", curTrip.goalLat);
            intentEdit.putExtra("logbook.GOAL_LNG", curTrip.goalLng);

            activity.startActivity(intentEdit);
        }
    }
}

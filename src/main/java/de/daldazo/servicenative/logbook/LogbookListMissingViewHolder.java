/*
 * Shows a logbook row for a kilometre gap and, when tapped, opens LogbookDetailActivity so a trip
 * can be entered for that gap. The adapter calls onBind with a position and the shared list. It
 * stores both, because the click handler later reads the item at that position and its two
 * neighbours to derive the allowed odometer range. The owning activity is held weakly, and the
 * click does nothing once it has been collected.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.model.Logbook;

import java.lang.ref.WeakReference;
import java.util.List;

public class LogbookListMissingViewHolder extends RecyclerView.ViewHolder {

    private static String TAG = LogbookListMissingViewHolder.class.getSimpleName();

    private final WeakReference<Activity> activityReference;
    private List<Logbook> mLogbookObjects;

    private int mPos;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @BindView(R.id.logbook_km_missing)
    TextView kmMissingTextView;


    /**
     * Inflates the gap row with attachToRoot false, since RecyclerView attaches item views itself,
     * then binds the annotated views onto this holder.
     */
    public LogbookListMissingViewHolder(WeakReference<Activity> activityRef, LayoutInflater inflater, ViewGroup root, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        super(inflater.inflate(R.layout.logbook_adapter_missing, root, false));

        activityReference = activityRef;
        mAdapter = adapter;

        ButterKnife.bind(this, itemView);

    }

    /**
     * onBind must run before any click, because onItemClick indexes mLogbookObjects with mPos and
     * both are only set here.
     */
    public void onBind(int pos, List<Logbook> logbookObjects) {

        mPos = pos;
        mLogbookObjects = logbookObjects;

        Logbook logbook = logbookObjects.get(pos);

        fillMissingView(logbook);
    }


    private void fillMissingView(Logbook logbook){

        // For a gap item, drivenKm is the number of missing kilometres. It is used both to pick
        // the plural form and to fill the format argument, so 12 selects the "other" form showing
        // 12.
        int missingKm = logbook.drivenKm;

        kmMissingTextView.setText(activityReference.get().getResources().getQuantityString(R.plurals.logbook_km_missing, missingKm, missingKm));
    }

    @OnClick(R.id.logbook_add_new_bottom)
    public void onItemClick() {
        final Activity activity = activityReference.get();

        if ( activity != null) {

            Logbook curTrip = mLogbookObjects.get(mPos);

            Intent intentEdit = new Intent(activity, LogbookDetailActivity.class);
            // Sends -1 rather than curTrip.id, so the detail screen receives no stored trip to
            // edit.
            intentEdit.putExtra("logbook.KEY_TRIP_ID", -1L);

            // These defaults stay when the gap has no neighbour on that side: 0 at the end of the
            // list, Integer.MAX_VALUE at position 0.
            int minmimunKm = 0;
            int maximumKm = Integer.MAX_VALUE;

            // The item at mPos+1 sets the lower bound. If it is another gap, only its startKm
            // counts. Otherwise its end reading counts, e.g. startKm 1000 with drivenKm 50 gives
            // 1050.
            if ( mPos < mLogbookObjects.size()-1) {
                Logbook tripBefore = mLogbookObjects.get(mPos+1);
                if ( tripBefore.type == Logbook.TYPE_MISSING) {
                    minmimunKm = tripBefore.startKm;
                } else {
                    minmimunKm = tripBefore.startKm + tripBefore.drivenKm;
                }
            }

            // The item at mPos-1 sets the upper bound. For a gap this is its end reading
            // (startKm+drivenKm); for a trip it is its startKm, e.g. 1200.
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

            // The gap's own start and goal names, times and coordinates go along so the detail
            // screen can prefill them.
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

/*
 * Shows a day header row: the holder inflates list_header, binds its TextView, and onBind writes
 * the formatted date of the given entry's julianDay.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.model.Logbook;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.lang.ref.WeakReference;

public class LogbookListHeaderViewHolder extends RecyclerView.ViewHolder{

    private static String TAG = LogbookListHeaderViewHolder.class.getSimpleName();

    private final WeakReference<Activity> activityReference;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    //  Header views
    @BindView(R.id.list_header) TextView listHeaderText;

    /**
     * Constructor of the Logbook Header ViewHolder
     */
    public LogbookListHeaderViewHolder(final WeakReference<Activity> activityReference,
                                       final LayoutInflater inflater,
                                       final ViewGroup root,
                                       final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {

        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // adds the row itself.
        super(inflater.inflate(R.layout.list_header, root, false));

        // save the given references for further use
        this.activityReference = activityReference;
        mAdapter = adapter;

        // Binds after super() so itemView exists for the lookup.
        ButterKnife.bind(this, itemView);
    }

    public void onBind(final Logbook item) {

        // fill header view
        fillHeaderView(item);
    }

    /**
     * Fills the given header view
     * @param item  The trip object as input
     */
    private void fillHeaderView(final Logbook item) {

        //  Set date for header --------------------------------------------------------------------
        int julianDay = item.julianDay;
        // Holders are recycled, so the text is cleared explicitly when the day isn't positive
        // rather than keeping a previous row's date.
        if (julianDay > 0) {
            listHeaderText.setText(LogbookUtils.formatDate(julianDay));
        } else {
            listHeaderText.setText("");
        }
    }
}

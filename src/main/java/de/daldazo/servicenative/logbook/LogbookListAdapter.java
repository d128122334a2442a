/*
 * Feeds the RecyclerView a flat row list derived from the Logbook list. setContent stores the
 * entries, and setItemTypes builds mTypes: a header row at each change of julianDay, followed by
 * one trip (type 0) or gap (type 1) row per entry, each pointing back into mLogbookObjects by
 * index. View types, ids and binding all read mTypes, so both lists change together through
 * setContent. Swiping a trip left pins it half open by remembering its id in pinnedId; any other
 * swipe result clears the pin.
 */
package de.daldazo.servicenative.logbook;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

import de.daldazo.servicenative.logbook.model.Logbook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogbookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final WeakReference<Activity> activityReference;

    private List<Logbook> mLogbookObjects;
    private List<MyType> mTypes;

    /**
     * Id of the one trip row currently left open, or NO_ID when none is open.
     */
    long pinnedId = RecyclerView.NO_ID;

    public LogbookListAdapter(final Activity context) {
        inflater = LayoutInflater.from(context);
        this.activityReference = new WeakReference<>(context);
        // Ids come from getItemId, which keeps trip, gap and header ids apart so every row has a
        // distinct id.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // View type numbers match MyType.type: 0 trip, 1 gap, 2 header.
        switch (viewType) {
            case 0:
                //  Real trips
                viewHolder = new LogbookListViewHolder(activityReference, inflater, parent, this);
                break;
            case 1:
                //  Missing trips
                viewHolder = new LogbookListMissingViewHolder(activityReference, inflater, parent, this);
                break;
            case 2:
                //  Header
                viewHolder = new LogbookListHeaderViewHolder(activityReference, inflater, parent, this);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mTypes.get(position).type) {
            case 0:
                //  Real trips
                LogbookListViewHolder tripHolder = (LogbookListViewHolder) holder;
                // The holder gets the entry index and the whole list rather than a single entry.
                tripHolder.onBind(mTypes.get(position).posInType, mLogbookObjects);


                // Swipe functions
                tripHolder.setMaxRightSwipeAmount(0.0f);
                tripHolder.setMaxLeftSwipeAmount(-0.5f);
                tripHolder.setSwipeItemHorizontalSlideAmount(pinnedId == mLogbookObjects.get(mTypes.get(position).posInType).id ? -0.5f : 0f);
                break;
            case 1:
                //  Missing trips
                LogbookListMissingViewHolder missHolder = (LogbookListMissingViewHolder) holder;
                missHolder.onBind(mTypes.get(position).posInType, mLogbookObjects);
                break;
            case 2:
                //  Header
                LogbookListHeaderViewHolder headerHolder = (LogbookListHeaderViewHolder) holder;
                // A header's index points at the first entry of its day, whose julianDay it shows.
                headerHolder.onBind(mLogbookObjects.get(mTypes.get(position).posInType));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mTypes.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mTypes == null ? 0 : mTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // For example, a gap at entry index 3 gets -2 - 6 - 0 = -8 and a header at index 3 gets -2
        // - 6 - 1 = -9.
        MyType myType = mTypes.get(position);
        // Trip rows use their row id. Gaps and headers have none, so they get ids of their own
        // below NO_ID: -2 - 2 * index for a gap, -3 - 2 * index for a header.
        return myType.type == 0 ? mLogbookObjects.get(myType.posInType).id
                : -2L - 2L * myType.posInType - (myType.type - 1);
    }

    /**
     * Walks the entries in order, starting with lastJulianDay at -1. Days [100, 100, 99] give
     * header(0), trip(0), trip(1), header(2), trip(2). A day seen again after a different one gets
     * another header. Entries of any other type add no row, and a null list leaves mTypes empty.
     */
    private void setItemTypes() {
        mTypes = new ArrayList<>();
        if (mLogbookObjects != null) {
            int lastJulianDay = -1;
            for (int i = 0; i < mLogbookObjects.size(); i++) {
                Logbook obj = mLogbookObjects.get(i);
                if (obj.julianDay != lastJulianDay) {
                    // new day: add a header entry
                    mTypes.add(new MyType(2, i));
                    lastJulianDay = obj.julianDay;
                }
                switch (obj.type) {
                    case Logbook.TYPE_TRIP:
                        mTypes.add(new MyType(0, i));
                        break;
                    case Logbook.TYPE_MISSING:
                        mTypes.add(new MyType(1, i));
                        break;
                }
            }
        }
    }

    /**
     * Looks up the pinned row before clearing the id, then redraws that row so it closes. Nothing
     * is redrawn when no trip is pinned or the pinned trip is no longer listed.
     */
    public void resetPinned() {
        final int positionPinned = pinnedId == RecyclerView.NO_ID ? RecyclerView.NO_POSITION : findPosition(pinnedId);
        pinnedId = RecyclerView.NO_ID;

        if (positionPinned != RecyclerView.NO_POSITION) {
            notifyItemChanged(positionPinned);
        }
    }

    /**
     * The header, trip and gap rows are rebuilt before the change is announced, so the view never
     * reads a stale mTypes.
     */
    public void setContent(List<Logbook> newContent) {
        mLogbookObjects = newContent;
        setItemTypes();
        notifyDataSetChanged();
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, final int position, int result) {
        switch (result) {
            // swiped: pin the item
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
                return new SwipeResultActionMoveToSwipedDirection() {
                    @Override
                    protected void onPerformAction() {
                        super.onPerformAction();

                        // The old position is found before pinnedId is overwritten, so both the
                        // newly pinned row and the previously pinned row get redrawn.
                        final int prevPinnedPosition = (pinnedId == RecyclerView.NO_ID) ? RecyclerView.NO_POSITION : findPosition(pinnedId);
                        Logbook obj = mLogbookObjects.get(mTypes.get(position).posInType);
                        pinnedId = obj.id;
                        notifyItemChanged(position);

                        if (prevPinnedPosition != RecyclerView.NO_POSITION) {
                            notifyItemChanged(prevPinnedPosition);
                        }
                    }
                };
            // other results unpin the item
            default:
                // Clears any pin and redraws the swiped row so it slides back to its closed
                // position.
                return new SwipeResultActionDefault() {
                    @Override
                    protected void onPerformAction() {
                        super.onPerformAction();
                        resetPinned();
                        notifyItemChanged(position);
                    }
                };
        }
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {

        // Every row reports both horizontal directions; trip rows bound with a right limit of 0
        // can still open only to the left.
        return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
    }

    /**
     * Linear scan over the rows; only trip rows are matched, and NO_POSITION comes back when no
     * trip has the id.
     */
    public int findPosition(long id) {
        for (int i = 0; i < getItemCount(); i++) {
            // only trip rows carry a logbook id
            MyType myType = mTypes.get(i);
            if (myType.type == 0 && mLogbookObjects.get(myType.posInType).id == id) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Row descriptor: type is 0 trip, 1 gap or 2 header, and posInType is the entry's index in
     * mLogbookObjects, not a count within its type.
     */
    public class MyType {
        public int type;
        public int posInType;

        public MyType(int type, int off) {
            this.type = type;
            this.posInType = off;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {

    }
}

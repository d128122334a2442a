/*
 * Feeds LogbookRefuel entries to the RecyclerView and keeps at most one row slid open to the left.
 * setContent stores the list and rebuilds mTypes, which maps each adapter position to a view type
 * and an index into that list. Binding, ids and findPosition all go through this map. A left swipe
 * pins the swiped row by its id in pinnedId and rebinds both it and the previously pinned row,
 * while any other swipe result clears the pin. The onSwipe callbacks are driven by the swipe
 * manager through the wrapper built in the activity.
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

import de.daldazo.servicenative.logbook.model.LogbookRefuel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LogbookRefuelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Weak, so this adapter and the holders it creates do not keep a finished activity alive;
     * every holder gets this same reference.
     */
    private final WeakReference<Activity> activityReference;

    private List<LogbookRefuel> mLogbookRefuelObjects;
    /**
     * Position map rebuilt by setItemTypes; null until setContent, which getItemCount treats as
     * zero rows.
     */
    private List<MyType> mTypes;
    /**
     * Id of the pinned row, or -1 for none; it survives setContent, so the pin follows the entry
     * rather than a position.
     */
    long pinnedId = -1;



    public LogbookRefuelListAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        activityReference = new WeakReference<>(activity);
        // Stable ids are the refuel ids from getItemId, so each entry's id must be unique in the
        // list.
        this.setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolderCreation = null;

        // setItemTypes only produces type 0; any other view type gives null.
        switch(viewType) {
            case 0:
                viewHolderCreation = new LogbookRefuelListViewHolder(activityReference, inflater, parent, this);
                break;
        }

        return viewHolderCreation;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (mTypes.get(position).type) {
            case 0:
                LogbookRefuelListViewHolder viewHolder = (LogbookRefuelListViewHolder)holder;
                viewHolder.onBind(mLogbookRefuelObjects.get(mTypes.get(position).posInType));
                // Right swipe is held at 0 and left swipe stops at half the row width (-0.5); the
                // pinned row is bound already slid to -0.5, every other row at 0.
                viewHolder.setMaxRightSwipeAmount(0);
                viewHolder.setMaxLeftSwipeAmount(-0.5f);
                viewHolder.setSwipeItemHorizontalSlideAmount(
                        pinnedId == mLogbookRefuelObjects.get(mTypes.get(position).posInType).id ? -0.5f : 0);
                break;
            default:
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
        return mLogbookRefuelObjects.get(mTypes.get(position).posInType).id;
    }

    @Override
    public int onGetSwipeReactionType(final RecyclerView.ViewHolder holder, final int position, final int x, final int y) {
        return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
    }

    @Override
    public void onSetSwipeBackground(final RecyclerView.ViewHolder holder, final int position, final int type) {}

    @Override
    public void onSwipeItemStarted(final RecyclerView.ViewHolder holder, final int position) {}

    @Override
    public SwipeResultAction onSwipeItem(final RecyclerView.ViewHolder holder, final int position, final int result) {
        SwipeResultAction action = null;
        switch (result) {
            // swipe
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
                action = new SwipeResultActionMoveToSwipedDirection() {
                    @Override
                    protected void onPerformAction() {
                        super.onPerformAction();

                        // Looked up before pinnedId changes, because findPosition searches by id.
                        // Example: id 7 is pinned at position 2 and row 5 (id 9) is swiped left;
                        // originalPinnedPosition becomes 2, pinnedId becomes 9, and rows 5 and 2
                        // rebind, so row 2 slides closed.
                        int originalPinnedPosition = -1;
                        if(pinnedId != -1) {
                            originalPinnedPosition = findPosition(pinnedId);
                        }
                        pinnedId = mLogbookRefuelObjects.get(mTypes.get(position).posInType).id;

                        notifyItemChanged(position);

                        if(originalPinnedPosition != -1) {
                            notifyItemChanged(originalPinnedPosition);
                        }
                    }
                };
                break;
            default:
                action = new SwipeResultActionDefault() {
                    @Override
                    protected void onPerformAction() {
                        super.onPerformAction();
                        // Any other swipe result clears the pin and rebinds the pinned row and this
                        // one closed.
                        resetPinned();
                        notifyItemChanged(position);
                    }
                };
                break;
        }
        return action;
    }


    private void setItemTypes() {
        mTypes = new ArrayList<>();

        // Example: three refuels give (0,0), (0,1), (0,2); a null list gives an empty map.
        if (mLogbookRefuelObjects != null) {
            for (int i = 0; i < mLogbookRefuelObjects.size(); i++) {
                mTypes.add(new MyType(0, i));
            }
        }
    }

    public void resetPinned() {
        int originalPinnedPosition = -1;
        if(pinnedId != -1) {
            originalPinnedPosition = findPosition(pinnedId);
        }
        // If the pinned entry is no longer in the list, findPosition gives -1 and only the id is
        // cleared.
        pinnedId = -1;

        if(originalPinnedPosition != -1) {
            notifyItemChanged(originalPinnedPosition);
        }
    }

    public void setContent(List<LogbookRefuel> list) {
        mLogbookRefuelObjects = list;
        setItemTypes();
        notifyDataSetChanged();
    }

    // Returns the adapter position of the refuel with the given id, or -1.
    public int findPosition(long id) {
        // Linear scan over all positions, so the cost grows with the list length.
        for(int i = 0; i < getItemCount(); i++) {
            if(mLogbookRefuelObjects.get(mTypes.get(i).posInType).id == id) {
                return i;
            }
        }
        return -1;
    }

    public class MyType {
        public int type;
        public int posInType;

        public MyType(int t, int p) {
            type = t;
            posInType = p;
        }
    }
}

/*
 * Turns the loaded car list into one row per car plus a trailing footer, and lets each car row be
 * swiped left to pin it half open. Only one row is pinned at a time; pinnedId holds its car id.
 * Every pin change notifies both the old and the new row, so each rebinds at the right slide
 * amount. The activity supplies cars through setCars and calls resetPinned before deleting.
 */
package de.daldazo.servicenative.mycar;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

import java.util.List;

public class MyCarEntryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

  public static final int TYPE_NORMAL = 0;
  public static final int TYPE_FOOTER = 1;

  final LayoutInflater inflater;
  final Activity activity;
  /**
   * Id of the car row held slid open, or -1 when none. Because it is an id rather than a position,
   * the pin stays with its car when the list is reloaded.
   */
  long pinnedId = -1;
  List<Car> cars;

  public MyCarEntryListAdapter(Activity activity) {
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
    setHasStableIds(true);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case TYPE_NORMAL :
        viewHolder = new MyCarEntryListViewHolder(activity, inflater, parent);
        break;
      case TYPE_FOOTER :
        viewHolder = new FooterViewHolder(activity, inflater, parent);
        break;
    }
    return viewHolder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case TYPE_NORMAL:
        final MyCarEntryListViewHolder normalHolder = (MyCarEntryListViewHolder) holder;
        normalHolder.onBind(cars.get(position), cars.size(), position);
        // A right swipe amount of zero means only left swipes move the row, up to half its width.
        // A pinned row is rebound already slid to -0.5, so it stays open after any rebind.
        normalHolder.setMaxRightSwipeAmount(0);
        normalHolder.setMaxLeftSwipeAmount(-0.5f);
        normalHolder.setSwipeItemHorizontalSlideAmount(pinnedId == cars.get(position).id ? -0.5f : 0);
        break;
      case TYPE_FOOTER:
        final FooterViewHolder footerHolder = (FooterViewHolder) holder;
        footerHolder.onBind(countCars());
        break;
    }
  }

  /**
   * The footer is always counted, so an empty or not yet loaded list still has one row. Example: 3
   * cars give 4 rows, with positions 0 to 2 as cars and 3 as the footer; with cars null, position
   * 0 is the footer.
   */
  @Override public int getItemCount() {
    //+1 for the footer item
    return countCars() + 1;
  }

  @Override public long getItemId(int position) {
    switch(getItemViewType(position)) {
      case TYPE_NORMAL:
        return cars.get(position).id;
      default:
        // The footer has no stable id. NO_ID is -1, which is why callers check pinnedId against -1
        // before calling findPosition; otherwise the footer would match.
        return RecyclerView.NO_ID;
    }
  }

  @Override public int getItemViewType(int position) {
    return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
  }


  //swipe related
  @Override public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
    return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
  }

  @Override public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    // nothing to do here...
  }

  @Override public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
    // nothing to do here...
  }

  @Override
  public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, final int position, int result) {
    switch (result) {

      case SwipeableItemConstants.RESULT_SWIPED_LEFT : //show delete pinned on swiped
        return new SwipeResultActionMoveToSwipedDirection(){
          @Override protected void onPerformAction() {
            super.onPerformAction();
            //keep the old id
            int oldPosition = pinnedId == -1 ? -1 : findPosition(pinnedId);
            //set the new item id
            pinnedId = cars.get(position).id;
            //update the old and the new items
            notifyItemChanged(position);
            if(oldPosition != -1) {
              notifyItemChanged(oldPosition);
            }
          }
        };

      default:
        return new SwipeResultActionDefault() {
          @Override protected void onPerformAction() {
            super.onPerformAction();
            // Clears the pin whichever row held it, refreshing that row and this one.
            resetPinned();
            //reset view to default
            notifyItemChanged(position);
          }
        };

    }
  }

  /**
   * Scans every row, the footer included, and returns the first position whose stable id equals
   * id, or -1.
   */
  public int findPosition(long id) {
    for(int i = 0; i < getItemCount(); i++) {
      if(getItemId(i) == id) return i;
    }
    return -1;
  }

  public void resetPinned() {
    int oldPosition = pinnedId == -1 ? -1 : findPosition(pinnedId);
    pinnedId = -1;
    if(oldPosition != -1) {
      notifyItemChanged(oldPosition);
    }
  }

  public void setCars(List<Car> cars) {
    this.cars = cars;
    notifyDataSetChanged();
  }

  private int countCars() {
    // cars is null until the loader delivers, so counting and the footer still work before then.
    return cars == null ? 0 : cars.size();
  }
}

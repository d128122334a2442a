/*
 * Connects a LogbookRefuelListViewHolder to its inflated row. It stores the background container
 * and three text views in the holder's fields, and sends taps on the background to onItemClick and
 * taps on the delete view to onDeleteClick. The tapped views are kept so unbind can detach their
 * listeners. unbind may run only once, and the null target marks that it has run.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class LogbookRefuelListViewHolder_ViewBinding<T extends LogbookRefuelListViewHolder> implements Unbinder {
  protected T target;

  private View backgroundView;

  private View deleteView;

  public LogbookRefuelListViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the row layout; the text names the field
    // and method for that error message.
    view = finder.findRequiredView(source, R.id.background, "field 'container' and method 'onItemClick'");
    target.container = finder.castView(view, R.id.background, "field 'container'", ViewGroup.class);
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick();
      }
    });
    target.dateTextView = finder.findRequiredViewAsType(source, R.id.logbook_refuel_list_item_date, "field 'dateTextView'", TextView.class);
    target.literTextView = finder.findRequiredViewAsType(source, R.id.logbook_refuel_list_item_liter, "field 'literTextView'", TextView.class);
    target.totalPriceTextView = finder.findRequiredViewAsType(source, R.id.logbook_refuel_list_item_total_price, "field 'totalPriceTextView'", TextView.class);
    // The delete view gets no field, only a listener.
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.dateTextView = null;
    target.literTextView = null;
    target.totalPriceTextView = null;

    backgroundView.setOnClickListener(null);
    backgroundView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}

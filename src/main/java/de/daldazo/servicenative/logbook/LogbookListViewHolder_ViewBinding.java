/*
 * Wires LogbookListViewHolder's fields and click handlers to views found in the row. The
 * constructor looks up each required view, assigns it to the holder and sets up the two click
 * listeners. unbind reverses all of this and may run only once.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class LogbookListViewHolder_ViewBinding<T extends LogbookListViewHolder> implements Unbinder {
  protected T target;

  private View backgroundView;

  private View deleteView;

  public LogbookListViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;

    // ButterKnife's findRequiredView fails if the view is absent; the description string names the
    // field and method for that error.
    view = finder.findRequiredView(source, R.id.background, "field 'container' and method 'onItemClick'");
    target.container = finder.castView(view, R.id.background, "field 'container'", ViewGroup.class);
    backgroundView = view;
    // The debouncing listener drops clicks that come in the same frame as a previous one, so a
    // double tap cannot open the detail screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick();
      }
    });

    target.logbook_adapter_usage_private = finder.findRequiredViewAsType(source, R.id.logbook_adapter_usage_private, "field 'logbook_adapter_usage_private'", TextView.class);

    target.logbook_adapter_usage_business = finder.findRequiredViewAsType(source, R.id.logbook_adapter_usage_business, "field 'logbook_adapter_usage_business'", TextView.class);

    target.goalNameTextView = finder.findRequiredViewAsType(source, R.id.logbook_adapter_goal_name, "field 'goalNameTextView'", TextView.class);

    target.goalKmTextView = finder.findRequiredViewAsType(source, R.id.logbook_adapter_goal_km, "field 'goalKmTextView'", TextView.class);

    target.startNameTextView = finder.findRequiredViewAsType(source, R.id.logbook_adapter_start_name, "field 'startNameTextView'", TextView.class);

    target.drivenKmTextView = finder.findRequiredViewAsType(source, R.id.logbook_adapter_driven_km, "field 'drivenKmTextView'", TextView.class);

    target.pumpImageView = finder.findRequiredViewAsType(source, R.id.pump, "field 'pumpImageView'", ImageView.class);

    // The delete view is bound only to a method, so it is kept in deleteView just so unbind can
    // remove its listener.
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;

    target.logbook_adapter_usage_private = null;

    target.logbook_adapter_usage_business = null;

    target.goalNameTextView = null;

    target.goalKmTextView = null;

    target.startNameTextView = null;

    target.drivenKmTextView = null;

    target.pumpImageView = null;

    // Removing the listeners drops the anonymous classes that reference the holder, so the views
    // stop pointing to it.
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}

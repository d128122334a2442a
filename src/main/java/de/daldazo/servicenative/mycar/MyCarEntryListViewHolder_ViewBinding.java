/*
 * Looks up each view of a car row by resource id and stores it in the holder's fields. It also
 * attaches click listeners that call onClick for the background and onDeleteClick for the delete
 * view. The two clicked views are kept here so unbind can detach their listeners after nulling the
 * holder's fields; a second unbind throws IllegalStateException.
 */
package de.daldazo.servicenative.mycar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class MyCarEntryListViewHolder_ViewBinding<T extends MyCarEntryListViewHolder> implements Unbinder {
  protected T target;

  private View containerView;
  private View deleteView;

  public MyCarEntryListViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The background view is both the container field and the click target; castView fails if it
    // is not a ViewGroup.
    view = finder.findRequiredView(source, R.id.background, "field 'container' and method 'onClick'");
    target.container = finder.castView(view, R.id.background, "field 'container'", ViewGroup.class);
    containerView = view;
    // The debouncing listener drops clicks that follow one another too quickly, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.model = finder.findRequiredViewAsType(source, R.id.model, "field 'model'", TextView.class);
    target.editHint = finder.findRequiredViewAsType(source, R.id.edit_hint, "field 'editHint'", TextView.class);
    target.icon = finder.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.favorite = finder.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
    // The delete view is not stored on the holder; it is kept only here so that its listener can
    // be removed in unbind.
    view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.name = null;
    target.model = null;
    target.editHint = null;
    target.icon = null;
    target.favorite = null;

    containerView.setOnClickListener(null);
    containerView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}

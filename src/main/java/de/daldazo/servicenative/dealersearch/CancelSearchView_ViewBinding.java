/*
 * Binds a CancelSearchView's search field and cancel view, and routes debounced clicks on cancel
 * to onCancelClick. The cancel view is also kept in cancelView, so unbind can still remove its
 * listener after the target's fields are nulled.
 */
package de.daldazo.servicenative.dealersearch;

import android.view.View;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class CancelSearchView_ViewBinding<T extends CancelSearchView> implements Unbinder {
  protected T target;

  private View cancelView;

  public CancelSearchView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.searchView = finder.findRequiredViewAsType(source, R.id.search, "field 'searchView'", SearchView.class);
    // One lookup serves both the field and the click method, which is why the error text names
    // both.
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;
    target.cancel = null;

    // The listener captures the target, so it is removed before the reference is dropped.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}

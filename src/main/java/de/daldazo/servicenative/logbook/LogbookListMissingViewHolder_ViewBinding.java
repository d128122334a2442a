/*
 * Binds the missing-kilometres TextView of a LogbookListMissingViewHolder and routes clicks on the
 * add-new view to the holder's onItemClick. On unbind, the text view field and the click listener
 * are cleared, and a second unbind throws.
 */
package de.daldazo.servicenative.logbook;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

// Written by hand in the form that Butter Knife 8.2.1 generates.
public class LogbookListMissingViewHolder_ViewBinding<T extends LogbookListMissingViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener from this view.
   */
  private View addNewView;

  public LogbookListMissingViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.kmMissingTextView = finder.findRequiredViewAsType(source, R.id.logbook_km_missing, "field 'kmMissingTextView'", TextView.class);
    // The quoted description names the bound method in the error thrown when the view is missing.
    view = finder.findRequiredView(source, R.id.logbook_add_new_bottom, "method 'onItemClick'");
    addNewView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a quick
    // double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.kmMissingTextView = null;

    // Removing the listener drops the view's reference to the holder through the anonymous class.
    addNewView.setOnClickListener(null);
    addNewView = null;

    this.target = null;
  }
}

/*
 * Does the view lookups behind MultiLogbookFragment's annotations: it fills mKm and gives the
 * to_logbook view a debounced listener that calls onToLogbookClick; unbind undoes both.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class MultiLogbookFragment_ViewBinding<T extends MultiLogbookFragment> implements Unbinder {
  protected T target;

  private View viewToLogbook;

  public MultiLogbookFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws if the id is missing, so the layout must contain both km and
    // to_logbook.
    target.mKm = finder.findRequiredViewAsType(source, R.id.km, "field 'mKm'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.to_logbook, "method 'onToLogbookClick'");
    viewToLogbook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToLogbookClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mKm = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    viewToLogbook.setOnClickListener(null);
    viewToLogbook = null;

    this.target = null;
  }
}

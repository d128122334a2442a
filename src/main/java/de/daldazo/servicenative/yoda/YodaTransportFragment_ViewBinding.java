/*
 * Generated ButterKnife binder for YodaTransportFragment. It fills recyclerView and wires the next
 * button to onNextClick through a debounced listener. unbind reverses both and may run only once.
 */
package de.daldazo.servicenative.yoda;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class YodaTransportFragment_ViewBinding<T extends YodaTransportFragment> implements Unbinder {
  protected T target;

  private View buttonNextView;

  public YodaTransportFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookup: a missing or wrongly typed view fails here with the quoted field name.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.button_next, "method 'onNextClick'");
    buttonNextView = view;
    // Debouncing drops a second tap until the shared click gate is re-enabled on a later frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is refused rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    // The stored view lets the listener be detached even after the target's fields are nulled.
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;

    this.target = null;
  }
}

/*
 * Butter Knife binding for MultiParkingFragment. It fills the timer text field and routes clicks
 * on the to_parking view to onToParkingClick. unbind clears the field and removes the click
 * listener. A second unbind throws.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class MultiParkingFragment_ViewBinding<T extends MultiParkingFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked view is kept so unbind can detach its listener.
   */
  private View toParkingView;

  public MultiParkingFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mTimerText = finder.findRequiredViewAsType(source, R.id.time, "field 'mTimerText'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.to_parking, "method 'onToParkingClick'");
    toParkingView = view;
    // DebouncingOnClickListener passes a click through to doClick, which forwards it to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToParkingClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTimerText = null;

    // Removing the listener stops the view from holding the fragment after unbind.
    toParkingView.setOnClickListener(null);
    toParkingView = null;

    this.target = null;
  }
}

/*
 * Extends the base fragment's binding with the transmit view and the sliding panel, which are
 * looked up after the base bindings. unbind runs the base unbind first and then clears these two
 * fields.
 */
package de.daldazo.servicenative.assistance;

import butterknife.internal.Finder;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.ExtLocationFragment_ViewBinding;

public class BreakExtLocationFragment_ViewBinding<T extends BreakExtLocationFragment> extends ExtLocationFragment_ViewBinding<T> {
  public BreakExtLocationFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mTransmit = finder.findRequiredView(source, R.id.transmit, "field 'mTransmit'");
    target.slidingUpPanelLayout = finder.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind runs, so the two fields can still be cleared whatever
    // the base does with its own reference.
    T target = this.target;

    super.unbind();

    target.mTransmit = null;
    target.slidingUpPanelLayout = null;
  }
}

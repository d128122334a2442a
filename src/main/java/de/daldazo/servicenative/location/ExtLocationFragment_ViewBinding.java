/*
 * Looks up the three views that ExtLocationFragment annotates with @BindView in the given source
 * and assigns them to its fields; unbind sets those fields back to null and drops the target.
 */
package de.daldazo.servicenative.location;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class ExtLocationFragment_ViewBinding<T extends ExtLocationFragment> implements Unbinder {
  protected T target;

  public ExtLocationFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if its id is not found in the source.
    target.mLocationPopup = finder.findRequiredView(source, R.id.location_popup, "field 'mLocationPopup'");
    target.mLocationSpot = finder.findRequiredView(source, R.id.location_spot, "field 'mLocationSpot'");
    target.mLocationAddress = finder.findRequiredViewAsType(source, R.id.location_address, "field 'mLocationAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLocationPopup = null;
    target.mLocationSpot = null;
    target.mLocationAddress = null;

    this.target = null;
  }
}

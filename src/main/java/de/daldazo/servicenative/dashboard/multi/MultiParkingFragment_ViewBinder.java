/*
 * Butter Knife entry point for MultiParkingFragment. bind returns a new
 * MultiParkingFragment_ViewBinding built from the finder, fragment and source; the caller keeps it
 * to unbind later.
 */
package de.daldazo.servicenative.dashboard.multi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiParkingFragment_ViewBinder implements ViewBinder<MultiParkingFragment> {
  @Override
  public Unbinder bind(Finder finder, MultiParkingFragment target, Object source) {
    return new MultiParkingFragment_ViewBinding<>(target, finder, source);
  }
}

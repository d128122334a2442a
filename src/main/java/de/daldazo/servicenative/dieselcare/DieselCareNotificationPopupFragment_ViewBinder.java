/*
 * Lets ButterKnife build the bindings for DieselCareNotificationPopupFragment. Each bind call
 * returns a new binding wired to the given source.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselCareNotificationPopupFragment_ViewBinder implements ViewBinder<DieselCareNotificationPopupFragment> {
  @Override public Unbinder bind(Finder finder, DieselCareNotificationPopupFragment target, Object source) {
    return new DieselCareNotificationPopupFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Lets ButterKnife build the bindings for DieselCarePopupFragment, returning a new binding for
 * each source.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselCarePopupFragment_ViewBinder implements ViewBinder<DieselCarePopupFragment> {
  @Override public Unbinder bind(Finder finder, DieselCarePopupFragment target, Object source) {
    return new DieselCarePopupFragment_ViewBinding<>(target, finder, source);
  }
}

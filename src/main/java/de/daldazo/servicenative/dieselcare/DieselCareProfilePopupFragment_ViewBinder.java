/*
 * Lets ButterKnife build the binding for DieselCareProfilePopupFragment each time bind is called.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselCareProfilePopupFragment_ViewBinder implements ViewBinder<DieselCareProfilePopupFragment> {
  @Override public Unbinder bind(Finder finder, DieselCareProfilePopupFragment target, Object source) {
    return new DieselCareProfilePopupFragment_ViewBinding<>(target, finder, source);
  }
}

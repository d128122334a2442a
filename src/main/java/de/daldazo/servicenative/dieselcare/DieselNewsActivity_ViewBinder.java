/*
 * Lets ButterKnife build the binding for DieselNewsActivity, returning a new binding per source.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselNewsActivity_ViewBinder implements ViewBinder<DieselNewsActivity> {
  @Override public Unbinder bind(Finder finder, DieselNewsActivity target, Object source) {
    return new DieselNewsActivity_ViewBinding<>(target, finder, source);
  }
}

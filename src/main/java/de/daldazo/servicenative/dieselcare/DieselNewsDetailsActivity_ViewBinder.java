/*
 * Binder for DieselNewsDetailsActivity: each bind call returns a new binding that fills the
 * activity's views and undoes this on unbind.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselNewsDetailsActivity_ViewBinder implements ViewBinder<DieselNewsDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, DieselNewsDetailsActivity target, Object source) {
    return new DieselNewsDetailsActivity_ViewBinding<>(target, finder, source);
  }
}

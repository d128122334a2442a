/*
 * Binder for DieselNewsViewHolder: each bind call returns a new binding that fills the holder's
 * three text views.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DieselNewsViewHolder_ViewBinder implements ViewBinder<DieselNewsViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DieselNewsViewHolder target, Object source) {
    return new DieselNewsViewHolder_ViewBinding<>(target, finder, source);
  }
}

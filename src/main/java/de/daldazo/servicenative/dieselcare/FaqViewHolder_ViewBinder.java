/*
 * Creates the ButterKnife binding that wires a FaqViewHolder's views and returns the Unbinder used
 * later to clear them.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FaqViewHolder_ViewBinder implements ViewBinder<FaqViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FaqViewHolder target, Object source) {
    return new FaqViewHolder_ViewBinding<>(target, finder, source);
  }
}

/*
 * Butter Knife entry point for DealerSearchViewHolder: bind returns a new
 * DealerSearchViewHolder_ViewBinding, which looks up the holder's views from the given source and
 * serves as the Unbinder.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealerSearchViewHolder_ViewBinder implements ViewBinder<DealerSearchViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DealerSearchViewHolder target, Object source) {
    return new DealerSearchViewHolder_ViewBinding<>(target, finder, source);
  }
}

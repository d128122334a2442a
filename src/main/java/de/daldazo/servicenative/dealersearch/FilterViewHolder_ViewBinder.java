/*
 * Butter Knife entry point for FilterViewHolder: bind creates a FilterViewHolder_ViewBinding for
 * the target, finder and source and returns it as the Unbinder.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FilterViewHolder_ViewBinder implements ViewBinder<FilterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FilterViewHolder target, Object source) {
    return new FilterViewHolder_ViewBinding<>(target, finder, source);
  }
}

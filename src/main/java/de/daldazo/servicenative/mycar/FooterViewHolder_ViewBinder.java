/*
 * Lets ButterKnife bind a FooterViewHolder: bind creates a FooterViewHolder_ViewBinding for the
 * target and source, and the Unbinder it returns undoes that binding.
 */
package de.daldazo.servicenative.mycar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FooterViewHolder_ViewBinder
    implements ViewBinder<FooterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FooterViewHolder target, Object source) {
    return new FooterViewHolder_ViewBinding<>(target, finder, source);
  }
}

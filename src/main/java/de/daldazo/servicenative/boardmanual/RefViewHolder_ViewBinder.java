/*
 * Lets ButterKnife bind a RefViewHolder by creating a RefViewHolder_ViewBinding, which serves as
 * its Unbinder.
 */
package de.daldazo.servicenative.boardmanual;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RefViewHolder_ViewBinder implements ViewBinder<RefViewHolder> {
  @Override public Unbinder bind(Finder finder, RefViewHolder target, Object source) {
    return new RefViewHolder_ViewBinding<>(target, finder, source);
  }
}

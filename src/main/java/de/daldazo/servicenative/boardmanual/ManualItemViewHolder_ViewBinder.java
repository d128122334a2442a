/*
 * Lets ButterKnife bind a ManualItemViewHolder by creating a ManualItemViewHolder_ViewBinding,
 * which serves as its Unbinder.
 */
package de.daldazo.servicenative.boardmanual;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ManualItemViewHolder_ViewBinder implements ViewBinder<ManualItemViewHolder> {
  @Override public Unbinder bind(Finder finder, ManualItemViewHolder target, Object source) {
    return new ManualItemViewHolder_ViewBinding<>(target, finder, source);
  }
}

/*
 * Gives ButterKnife the binding for LogbookListHeaderViewHolder by constructing its ViewBinding
 * over the given source and returning it as the Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookListHeaderViewHolder_ViewBinder implements ViewBinder<de.daldazo.servicenative.logbook.LogbookListHeaderViewHolder> {
  @Override
  public Unbinder bind(Finder finder, de.daldazo.servicenative.logbook.LogbookListHeaderViewHolder target, Object source) {
    return new LogbookListHeaderViewHolder_ViewBinding<>(target, finder, source);
  }
}

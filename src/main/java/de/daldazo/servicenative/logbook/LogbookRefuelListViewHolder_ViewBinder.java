/*
 * Gives ButterKnife the factory for a LogbookRefuelListViewHolder: bind builds a
 * LogbookRefuelListViewHolder_ViewBinding on the given source.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookRefuelListViewHolder_ViewBinder implements ViewBinder<LogbookRefuelListViewHolder> {
  @Override public Unbinder bind(Finder finder, LogbookRefuelListViewHolder target, Object source) {
    return new LogbookRefuelListViewHolder_ViewBinding<>(target, finder, source);
  }
}

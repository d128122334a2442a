/*
 * Gives ButterKnife the factory for a LogbookRefuelListActivity: bind builds a
 * LogbookRefuelListActivity_ViewBinding on the given source.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookRefuelListActivity_ViewBinder implements ViewBinder<LogbookRefuelListActivity> {
  @Override public Unbinder bind(Finder finder, LogbookRefuelListActivity target, Object source) {
    return new LogbookRefuelListActivity_ViewBinding<>(target, finder, source);
  }
}

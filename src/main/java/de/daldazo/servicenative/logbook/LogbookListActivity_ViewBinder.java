/*
 * Gives ButterKnife the binding for LogbookListActivity by constructing
 * LogbookListActivity_ViewBinding over the given source and returning it as the Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookListActivity_ViewBinder implements ViewBinder<de.daldazo.servicenative.logbook.LogbookListActivity> {
  @Override
  public Unbinder bind(Finder finder, de.daldazo.servicenative.logbook.LogbookListActivity target, Object source) {
    return new LogbookListActivity_ViewBinding<>(target, finder, source);
  }
}

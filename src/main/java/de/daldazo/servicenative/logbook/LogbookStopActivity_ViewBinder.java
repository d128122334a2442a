/*
 * Butter Knife entry point that builds a LogbookStopActivity_ViewBinding for the target and
 * returns it as its Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class LogbookStopActivity_ViewBinder implements ViewBinder<LogbookStopActivity> {
  @Override
  public Unbinder bind(Finder finder, LogbookStopActivity target, Object source) {
    return new LogbookStopActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Butter Knife entry point that builds a LogbookStartActivity_ViewBinding for the target and
 * returns it as its Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class LogbookStartActivity_ViewBinder implements ViewBinder<LogbookStartActivity> {
  @Override
  public Unbinder bind(Finder finder, LogbookStartActivity target, Object source) {
    return new LogbookStartActivity_ViewBinding<>(target, finder, source);
  }
}

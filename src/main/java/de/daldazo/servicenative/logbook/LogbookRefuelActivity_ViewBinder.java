/*
 * Butter Knife's entry point for this activity: bind passes the target and view source to a new
 * LogbookRefuelActivity_ViewBinding and returns it, so the caller can later unbind.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class LogbookRefuelActivity_ViewBinder implements ViewBinder<LogbookRefuelActivity> {
  @Override
  public Unbinder bind(Finder finder, LogbookRefuelActivity target, Object source) {
    return new LogbookRefuelActivity_ViewBinding<>(target, finder, source);
  }
}

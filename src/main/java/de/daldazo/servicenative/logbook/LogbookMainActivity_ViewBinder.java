/*
 * Creates a LogbookMainActivity_ViewBinding for the target activity and returns it as the Unbinder
 * that later undoes the view binding.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookMainActivity_ViewBinder implements ViewBinder<LogbookMainActivity> {
  @Override public Unbinder bind(Finder finder, LogbookMainActivity target, Object source) {
    return new LogbookMainActivity_ViewBinding<>(target, finder, source);
  }
}

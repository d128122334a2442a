/*
 * Connects LogbookDetailsEditActivity to its binding: bind creates a
 * LogbookDetailsEditActivity_ViewBinding, whose constructor does all view lookups and listener
 * setup, and returns it as the Unbinder used to undo them.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookDetailsEditActivity_ViewBinder implements ViewBinder<LogbookDetailsEditActivity> {
  @Override
  public Unbinder bind(Finder finder, LogbookDetailsEditActivity target, Object source) {
    return new LogbookDetailsEditActivity_ViewBinding<>(target, finder, source);
  }
}

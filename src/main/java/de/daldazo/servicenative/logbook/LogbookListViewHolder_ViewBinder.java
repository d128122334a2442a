/*
 * ButterKnife binder for LogbookListViewHolder. It creates a LogbookListViewHolder_ViewBinding for
 * the target and returns it as the Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookListViewHolder_ViewBinder implements ViewBinder<LogbookListViewHolder> {
  @Override public Unbinder bind(Finder finder, LogbookListViewHolder target, Object source) {
    return new LogbookListViewHolder_ViewBinding<>(target, finder, source);
  }
}

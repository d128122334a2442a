/*
 * ButterKnife binder for LogbookListMissingViewHolder. bind hands the holder, finder and source to
 * a new LogbookListMissingViewHolder_ViewBinding and returns that as the Unbinder.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogbookListMissingViewHolder_ViewBinder implements ViewBinder<LogbookListMissingViewHolder> {
  @Override public Unbinder bind(Finder finder, LogbookListMissingViewHolder target, Object source) {
    return new LogbookListMissingViewHolder_ViewBinding<>(target, finder, source);
  }
}

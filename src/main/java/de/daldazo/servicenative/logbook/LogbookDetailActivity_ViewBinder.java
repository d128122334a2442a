/*
 * Binds a LogbookDetailActivity by creating a LogbookDetailActivity_ViewBinding with the given
 * target, finder and source.
 */
package de.daldazo.servicenative.logbook;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Resource binding.
 */

public final class LogbookDetailActivity_ViewBinder implements ViewBinder<LogbookDetailActivity> {
    @Override
    public Unbinder bind(Finder finder, LogbookDetailActivity target, Object source) {
        return new LogbookDetailActivity_ViewBinding<>(target, finder, source);
    }
}

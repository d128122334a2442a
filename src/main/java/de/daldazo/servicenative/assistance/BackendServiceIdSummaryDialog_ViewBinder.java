/*
 * Entry point the binding library uses for BackendServiceIdSummaryDialog: bind creates the binding
 * that connects the dialog's views and handlers, and the returned Unbinder releases them.
 */
package de.daldazo.servicenative.assistance;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BackendServiceIdSummaryDialog_ViewBinder implements ViewBinder<BackendServiceIdSummaryDialog> {
  @Override public Unbinder bind(final Finder finder, final BackendServiceIdSummaryDialog target, Object source) {
    return new BackendServiceIdSummaryDialog_ViewBinding<>(target, finder, source);
  }
}

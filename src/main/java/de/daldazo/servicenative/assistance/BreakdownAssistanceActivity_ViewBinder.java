/*
 * ButterKnife calls this to bind the activity; it builds a
 * BreakdownAssistanceActivity_ViewBinding, which does the lookups, and returns it as the Unbinder.
 */
package de.daldazo.servicenative.assistance;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BreakdownAssistanceActivity_ViewBinder implements ViewBinder<BreakdownAssistanceActivity> {
  @Override
  public Unbinder bind(Finder finder, BreakdownAssistanceActivity target, Object source) {
    return new BreakdownAssistanceActivity_ViewBinding<>(target, finder, source);
  }
}

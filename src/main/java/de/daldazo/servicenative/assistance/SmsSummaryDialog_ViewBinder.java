/*
 * Lets ButterKnife bind a SmsSummaryDialog by passing target, finder and source to a new
 * SmsSummaryDialog_ViewBinding, which does every lookup and serves as the Unbinder.
 */
package de.daldazo.servicenative.assistance;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmsSummaryDialog_ViewBinder implements ViewBinder<SmsSummaryDialog> {
  @Override public Unbinder bind(Finder finder, SmsSummaryDialog target, Object source) {
    return new SmsSummaryDialog_ViewBinding<>(target, finder, source);
  }
}

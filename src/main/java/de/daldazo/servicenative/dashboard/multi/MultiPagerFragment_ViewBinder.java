/*
 * ButterKnife calls this to bind a MultiPagerFragment; each call returns a new
 * MultiPagerFragment_ViewBinding for the target and source.
 */
package de.daldazo.servicenative.dashboard.multi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiPagerFragment_ViewBinder implements ViewBinder<MultiPagerFragment> {
  @Override public Unbinder bind(Finder finder, MultiPagerFragment target, Object source) {
    return new MultiPagerFragment_ViewBinding<>(target, finder, source);
  }
}

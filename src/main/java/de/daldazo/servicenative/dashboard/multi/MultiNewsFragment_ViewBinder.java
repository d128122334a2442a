/*
 * ButterKnife calls this to bind a MultiNewsFragment; each call returns a new
 * MultiNewsFragment_ViewBinding for the target and source.
 */
package de.daldazo.servicenative.dashboard.multi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiNewsFragment_ViewBinder implements ViewBinder<MultiNewsFragment> {
  @Override public Unbinder bind(Finder finder, MultiNewsFragment target, Object source) {
    return new MultiNewsFragment_ViewBinding<>(target, finder, source);
  }
}

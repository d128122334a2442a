/*
 * ButterKnife calls this to bind a MultiLogbookFragment; each call returns a new
 * MultiLogbookFragment_ViewBinding for the target and source.
 */
package de.daldazo.servicenative.dashboard.multi;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiLogbookFragment_ViewBinder implements ViewBinder<MultiLogbookFragment> {
  @Override public Unbinder bind(Finder finder, MultiLogbookFragment target, Object source) {
    return new MultiLogbookFragment_ViewBinding<>(target, finder, source);
  }
}

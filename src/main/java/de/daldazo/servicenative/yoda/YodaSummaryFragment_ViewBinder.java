/*
 * Creates the YodaSummaryFragment_ViewBinding for a summary fragment from a finder and a view
 * source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaSummaryFragment_ViewBinder implements ViewBinder<YodaSummaryFragment> {
  @Override
  public Unbinder bind(Finder finder, YodaSummaryFragment target, Object source) {
    return new YodaSummaryFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Tells ButterKnife how to bind a PagerFragment by creating its PagerFragment_ViewBinding.
 */
package de.daldazo.servicenative.dashboard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PagerFragment_ViewBinder implements ViewBinder<PagerFragment> {
  @Override
  public Unbinder bind(Finder finder, PagerFragment target, Object source) {
    return new PagerFragment_ViewBinding<>(target, finder, source);
  }
}

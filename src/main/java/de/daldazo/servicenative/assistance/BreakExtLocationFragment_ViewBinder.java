/*
 * ButterKnife calls this to bind the fragment; it builds a BreakExtLocationFragment_ViewBinding,
 * which does the lookups, and returns it as the Unbinder.
 */
package de.daldazo.servicenative.assistance;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BreakExtLocationFragment_ViewBinder implements ViewBinder<BreakExtLocationFragment> {
  @Override
  public Unbinder bind(Finder finder, BreakExtLocationFragment target, Object source) {
    return new BreakExtLocationFragment_ViewBinding<>(target, finder, source);
  }
}

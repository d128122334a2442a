/*
 * Gives ButterKnife the binding for TermsFragment by creating a TermsFragment_ViewBinding for the
 * target and its view source.
 */
package de.daldazo.servicenative.wizard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TermsFragment_ViewBinder implements ViewBinder<TermsFragment> {
  @Override
  public Unbinder bind(Finder finder, TermsFragment target, Object source) {
    return new TermsFragment_ViewBinding<>(target, finder, source);
  }
}

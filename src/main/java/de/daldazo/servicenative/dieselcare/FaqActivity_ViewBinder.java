/*
 * Binder for FaqActivity: each bind call returns a new binding for the pager, the indicator and
 * the empty view.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FaqActivity_ViewBinder implements ViewBinder<FaqActivity> {
  @Override
  public Unbinder bind(Finder finder, FaqActivity target, Object source) {
    return new FaqActivity_ViewBinding<>(target, finder, source);
  }
}

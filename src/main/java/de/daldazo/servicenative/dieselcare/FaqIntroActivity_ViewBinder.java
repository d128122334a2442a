/*
 * Binder for FaqIntroActivity: each bind call returns a new binding for its empty view and
 * recycler view.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FaqIntroActivity_ViewBinder implements ViewBinder<FaqIntroActivity> {
  @Override
  public Unbinder bind(Finder finder, FaqIntroActivity target, Object source) {
    return new FaqIntroActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the binding that attaches `YodaActivity`'s views for ButterKnife.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaActivity_ViewBinder implements ViewBinder<YodaActivity> {
  @Override public Unbinder bind(Finder finder, YodaActivity target, Object source) {
    return new YodaActivity_ViewBinding<>(target, finder, source);
  }
}

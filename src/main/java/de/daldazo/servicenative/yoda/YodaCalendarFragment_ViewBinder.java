/*
 * Hands ButterKnife's bind call for YodaCalendarFragment to a new
 * YodaCalendarFragment_ViewBinding.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaCalendarFragment_ViewBinder implements ViewBinder<YodaCalendarFragment> {
  @Override public Unbinder bind(Finder finder, YodaCalendarFragment target, Object source) {
    return new YodaCalendarFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the YodaProfilePopupFragment_ViewBinding for a popup fragment from a finder and a view
 * source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaProfilePopupFragment_ViewBinder implements ViewBinder<YodaProfilePopupFragment> {
  @Override
  public Unbinder bind(Finder finder, YodaProfilePopupFragment target, Object source) {
    return new YodaProfilePopupFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Lets ButterKnife bind YodaTransportFragment by returning a YodaTransportFragment_ViewBinding
 * made from the target, finder and source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaTransportFragment_ViewBinder implements ViewBinder<YodaTransportFragment> {
  @Override public Unbinder bind(Finder finder, YodaTransportFragment target, Object source) {
    return new YodaTransportFragment_ViewBinding<>(target, finder, source);
  }
}

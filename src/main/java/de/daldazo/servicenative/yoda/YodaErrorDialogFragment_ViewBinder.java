/*
 * Hands ButterKnife's bind call for YodaErrorDialogFragment to a new
 * YodaErrorDialogFragment_ViewBinding.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaErrorDialogFragment_ViewBinder implements ViewBinder<YodaErrorDialogFragment> {
  @Override public Unbinder bind(Finder finder, YodaErrorDialogFragment target, Object source) {
    return new YodaErrorDialogFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates the YodaSuccessDialogFragment_ViewBinding for a success dialog from a finder and a view
 * source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaSuccessDialogFragment_ViewBinder implements ViewBinder<YodaSuccessDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, YodaSuccessDialogFragment target, Object source) {
    return new YodaSuccessDialogFragment_ViewBinding<>(target, finder, source);
  }
}

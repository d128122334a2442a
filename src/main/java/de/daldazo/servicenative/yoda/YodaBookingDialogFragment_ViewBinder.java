/*
 * Creates the binding that wires `YodaBookingDialogFragment`'s text view and its confirm and
 * cancel buttons.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaBookingDialogFragment_ViewBinder implements ViewBinder<YodaBookingDialogFragment> {
  @Override public Unbinder bind(Finder finder, YodaBookingDialogFragment target, Object source) {
    return new YodaBookingDialogFragment_ViewBinding<>(target, finder, source);
  }
}

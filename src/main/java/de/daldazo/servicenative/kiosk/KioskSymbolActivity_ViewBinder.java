/*
 * Creates the symbol activity's binding, which finds its detail views and connects the dealer
 * search and contact buttons.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskSymbolActivity_ViewBinder implements ViewBinder<KioskSymbolActivity> {
  @Override
  public Unbinder bind(Finder finder, KioskSymbolActivity target, Object source) {
    return new KioskSymbolActivity_ViewBinding<>(target, finder, source);
  }
}

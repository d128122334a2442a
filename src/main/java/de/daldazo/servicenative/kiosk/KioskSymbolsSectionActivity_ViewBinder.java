/*
 * Binds the section activity by creating its binding object, which fills the activity's view
 * fields.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class KioskSymbolsSectionActivity_ViewBinder implements ViewBinder<KioskSymbolsSectionActivity> {
  @Override public Unbinder bind(Finder finder, KioskSymbolsSectionActivity target, Object source) {
    return new KioskSymbolsSectionActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Links ButterKnife's binding lookup for KioskPageSliderActivity to
 * KioskPageSliderActivity_ViewBinding, which finds and assigns the activity's views.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskPageSliderActivity_ViewBinder implements ViewBinder<KioskPageSliderActivity> {
  @Override public Unbinder bind(Finder finder, KioskPageSliderActivity target, Object source) {
    return new KioskPageSliderActivity_ViewBinding<>(target, finder, source);
  }
}

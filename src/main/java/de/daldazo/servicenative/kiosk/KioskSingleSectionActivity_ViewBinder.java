/*
 * Creates the binding for the single section activity; the Unbinder it returns later clears its
 * recycler view and empty view.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskSingleSectionActivity_ViewBinder implements ViewBinder<KioskSingleSectionActivity> {
  @Override
  public Unbinder bind(Finder finder, KioskSingleSectionActivity target, Object source) {
    return new KioskSingleSectionActivity_ViewBinding<>(target, finder, source);
  }
}

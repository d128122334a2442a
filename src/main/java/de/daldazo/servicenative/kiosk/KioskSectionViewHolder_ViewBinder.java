/*
 * Creates the binding for a section view holder; the Unbinder it returns is what later releases
 * the holder's views and click listener.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskSectionViewHolder_ViewBinder implements ViewBinder<KioskSectionViewHolder> {
  @Override
  public Unbinder bind(Finder finder, KioskSectionViewHolder target, Object source) {
    return new KioskSectionViewHolder_ViewBinding<>(target, finder, source);
  }
}

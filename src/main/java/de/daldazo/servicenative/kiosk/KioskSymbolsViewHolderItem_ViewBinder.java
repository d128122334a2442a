/*
 * Binds a view holder by creating the binding object for it with the given finder and source.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class KioskSymbolsViewHolderItem_ViewBinder implements ViewBinder<KioskSymbolsViewHolderItem> {
  @Override public Unbinder bind(Finder finder, KioskSymbolsViewHolderItem target, Object source) {
    return new KioskSymbolsViewHolderItem_ViewBinding<>(target, finder, source);
  }
}

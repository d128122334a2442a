/*
 * Lets ButterKnife bind a KioskSectionViewHolderItem by creating a
 * KioskSectionViewHolderItem_ViewBinding from the target, finder and source it receives, returned
 * as the Unbinder.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskSectionViewHolderItem_ViewBinder implements ViewBinder<KioskSectionViewHolderItem> {
  @Override public Unbinder bind(Finder finder, KioskSectionViewHolderItem target, Object source) {
    return new KioskSectionViewHolderItem_ViewBinding<>(target, finder, source);
  }
}

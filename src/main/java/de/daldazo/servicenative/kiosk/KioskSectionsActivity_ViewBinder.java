/*
 * Creates the activity's binding, which extends the base activity binding with the pager,
 * indicator and empty view.
 */
package de.daldazo.servicenative.kiosk;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class KioskSectionsActivity_ViewBinder implements ViewBinder<KioskSectionsActivity> {
  @Override
  public Unbinder bind(Finder finder, KioskSectionsActivity target, Object source) {
    return new KioskSectionsActivity_ViewBinding<>(target, finder, source);
  }
}

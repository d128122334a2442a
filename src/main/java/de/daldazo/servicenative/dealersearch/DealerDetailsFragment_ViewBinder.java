/*
 * Creates the binding that attaches DealerDetailsFragment's views and click handlers, returned as
 * the Unbinder that later releases them.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DealerDetailsFragment_ViewBinder implements ViewBinder<DealerDetailsFragment> {
  @Override public Unbinder bind(Finder finder, DealerDetailsFragment target, Object source) {
    return new DealerDetailsFragment_ViewBinding<>(target, finder, source);
  }
}

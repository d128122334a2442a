/*
 * Creates an ExtLocationFragment_ViewBinding for the target, which is how ButterKnife fills the
 * fragment's @BindView fields from the source.
 */
package de.daldazo.servicenative.location;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExtLocationFragment_ViewBinder implements ViewBinder<de.daldazo.servicenative.location.ExtLocationFragment> {

  @Override
  public Unbinder bind(final Finder finder, final de.daldazo.servicenative.location.ExtLocationFragment target, Object source) {
    return new ExtLocationFragment_ViewBinding<de.daldazo.servicenative.location.ExtLocationFragment>(target, finder, source);
  }
}

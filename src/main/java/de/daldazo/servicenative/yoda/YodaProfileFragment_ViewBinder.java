/*
 * Creates the YodaProfileFragment_ViewBinding that connects a profile fragment to the views in the
 * source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaProfileFragment_ViewBinder implements ViewBinder<YodaProfileFragment> {
  @Override
  public Unbinder bind(Finder finder, YodaProfileFragment target, Object source) {
    return new YodaProfileFragment_ViewBinding<>(target, finder, source);
  }
}

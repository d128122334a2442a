/*
 * Butter Knife entry point that builds a VINTestActivity_ViewBinding for the given target, finder
 * and source; the returned Unbinder reverses the binding.
 */
package de.daldazo.servicenative.dieselcare;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class VINTestActivity_ViewBinder implements ViewBinder<VINTestActivity> {
  @Override
  public Unbinder bind(Finder finder, VINTestActivity target, Object source) {
    return new VINTestActivity_ViewBinding<>(target, finder, source);
  }
}

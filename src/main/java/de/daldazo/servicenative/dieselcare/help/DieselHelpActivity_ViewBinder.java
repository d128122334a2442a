/*
 * Butter Knife factory: bind creates a DieselHelpActivity_ViewBinding, which looks up the
 * activity's views immediately and is returned as the Unbinder that later clears them.
 */
package de.daldazo.servicenative.dieselcare.help;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public final class DieselHelpActivity_ViewBinder implements ViewBinder<DieselHelpActivity> {
  @Override
  public Unbinder bind(Finder finder, DieselHelpActivity target, Object source) {
    return new DieselHelpActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Gives ButterKnife the binding for Wizard by wrapping the target activity and view source in a
 * new Wizard_ViewBinding.
 */
package de.daldazo.servicenative.wizard;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class Wizard_ViewBinder implements ViewBinder<Wizard> {
  @Override
  public Unbinder bind(Finder finder, Wizard target, Object source) {
    return new Wizard_ViewBinding<>(target, finder, source);
  }
}

/*
 * Lets ButterKnife bind a MyCarEditVinDialogFragment by creating a
 * MyCarEditVinDialogFragment_ViewBinding for the target and source; the returned Unbinder undoes
 * the binding.
 */
package de.daldazo.servicenative.mycar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCarEditVinDialogFragment_ViewBinder
    implements ViewBinder<MyCarEditVinDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, MyCarEditVinDialogFragment target, Object source) {
    return new MyCarEditVinDialogFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Lets ButterKnife bind a MyCarEditActivity by creating a MyCarEditActivity_ViewBinding for the
 * target and source; the returned Unbinder undoes the binding.
 */
package de.daldazo.servicenative.mycar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCarEditActivity_ViewBinder
    implements ViewBinder<MyCarEditActivity> {
  @Override
  public Unbinder bind(Finder finder, MyCarEditActivity target, Object source) {
    return new MyCarEditActivity_ViewBinding<>(target, finder, source);
  }
}

/*
 * Creates a MyCarEntryListActivity_ViewBinding for the given activity, finder and source and
 * returns it as the Unbinder that releases those bindings later.
 */
package de.daldazo.servicenative.mycar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCarEntryListActivity_ViewBinder implements ViewBinder<MyCarEntryListActivity> {
  @Override
  public Unbinder bind(Finder finder, MyCarEntryListActivity target, Object source) {
    return new MyCarEntryListActivity_ViewBinding<>(target, finder, source);
  }
}

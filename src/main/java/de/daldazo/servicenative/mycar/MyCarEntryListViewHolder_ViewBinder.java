/*
 * Creates a MyCarEntryListViewHolder_ViewBinding for the given holder, finder and source, so the
 * holder's views and click handlers are bound and can later be released through the returned
 * Unbinder.
 */
package de.daldazo.servicenative.mycar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyCarEntryListViewHolder_ViewBinder implements ViewBinder<MyCarEntryListViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MyCarEntryListViewHolder target, Object source) {
    return new MyCarEntryListViewHolder_ViewBinding<>(target, finder, source);
  }
}

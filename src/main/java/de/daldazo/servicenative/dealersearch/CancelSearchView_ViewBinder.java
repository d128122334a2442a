/*
 * Butter Knife entry point for CancelSearchView. bind returns a new CancelSearchView_ViewBinding
 * made from the finder, view and source, which serves as its Unbinder.
 */
package de.daldazo.servicenative.dealersearch;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CancelSearchView_ViewBinder implements ViewBinder<CancelSearchView> {
  @Override
  public Unbinder bind(Finder finder, CancelSearchView target, Object source) {
    return new CancelSearchView_ViewBinding<>(target, finder, source);
  }
}

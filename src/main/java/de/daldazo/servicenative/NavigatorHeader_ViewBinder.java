/*
 * Entry point the binding library uses for NavigatorHeader: bind creates the binding that connects
 * the header's views, and the returned Unbinder releases them.
 */
package de.daldazo.servicenative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NavigatorHeader_ViewBinder implements ViewBinder<NavigatorHeader> {
  @Override public Unbinder bind(final Finder finder, final NavigatorHeader target, Object source) {
    return new NavigatorHeader_ViewBinding<>(target, finder, source);
  }
}

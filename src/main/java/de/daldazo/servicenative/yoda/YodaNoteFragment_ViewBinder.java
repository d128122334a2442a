/*
 * Creates the YodaNoteFragment_ViewBinding for a note fragment from a finder and a view source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaNoteFragment_ViewBinder implements ViewBinder<YodaNoteFragment> {
  @Override
  public Unbinder bind(Finder finder, YodaNoteFragment target, Object source) {
    return new YodaNoteFragment_ViewBinding<>(target, finder, source);
  }
}

/*
 * Turns a YodaLineViewHolder and a view source into a YodaLineViewHolder_ViewBinding, whose
 * Unbinder undoes that binding.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaLineViewHolder_ViewBinder implements ViewBinder<YodaLineViewHolder> {
  @Override
  public Unbinder bind(Finder finder, YodaLineViewHolder target, Object source) {
    return new YodaLineViewHolder_ViewBinding<>(target, finder, source);
  }
}

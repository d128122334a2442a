/*
 * Lets ButterKnife bind YodaTransportOptionViewHolder by returning a
 * YodaTransportOptionViewHolder_ViewBinding made from the target, finder and source.
 */
package de.daldazo.servicenative.yoda;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class YodaTransportOptionViewHolder_ViewBinder implements ViewBinder<YodaTransportOptionViewHolder> {
  @Override public Unbinder bind(Finder finder, YodaTransportOptionViewHolder target, Object source) {
    return new YodaTransportOptionViewHolder_ViewBinding<>(target, finder, source);
  }
}

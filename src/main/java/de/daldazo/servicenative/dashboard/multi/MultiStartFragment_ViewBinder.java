/*
 * Creates the binding for a MultiStartFragment, handing it the resources and theme of the Context
 * that the Finder resolves for source.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiStartFragment_ViewBinder implements ViewBinder<MultiStartFragment> {
  @Override
  public Unbinder bind(Finder finder, MultiStartFragment target, Object source) {
    Context context = finder.getContext(source);
    return new MultiStartFragment_ViewBinding<>(target, finder, source, context.getResources(), context.getTheme());
  }
}

/*
 * Lets ButterKnife bind a BaseActivity by returning a BaseActivity_ViewBinding built from the
 * target, its view finder and the source to search.
 */
package de.daldazo.servicenative;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class BaseActivity_ViewBinder implements ViewBinder<BaseActivity> {
  @Override
  public Unbinder bind(Finder finder, final BaseActivity target, Object source) {
    return new BaseActivity_ViewBinding<>(target, finder, source);
  }
}

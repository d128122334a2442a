/*
 * Binder entry point for RegisterActivity. It reads Resources from the source's context and passes
 * them on, so the binding can resolve the boolean resource.
 */
package de.daldazo.servicenative.vwprofile;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class RegisterActivity_ViewBinder implements ViewBinder<RegisterActivity> {
  @Override public Unbinder bind(Finder finder, RegisterActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new RegisterActivity_ViewBinding<>(target, finder, source, res);
  }
}

/*
 * Creates VINResultActivity's binding, passing along the Resources and Theme of the Context that
 * the Finder resolves for source. The returned Unbinder undoes that binding.
 */
package de.daldazo.servicenative.dieselcare;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Written by hand in the form that Butter Knife 8.2.1 generates.
public final class VINResultActivity_ViewBinder implements ViewBinder<VINResultActivity> {
  @Override
  public Unbinder bind(Finder finder, VINResultActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new VINResultActivity_ViewBinding<>(target, finder, source, res, theme);
  }
}

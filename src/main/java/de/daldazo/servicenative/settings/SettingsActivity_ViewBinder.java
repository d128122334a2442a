/*
 * Butter Knife entry point: it gets the Resources from the source's context and passes them, with
 * the target, to SettingsActivity_ViewBinding, which performs the binding.
 */
package de.daldazo.servicenative.settings;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class SettingsActivity_ViewBinder implements ViewBinder<SettingsActivity> {
  @Override public Unbinder bind(Finder finder, SettingsActivity target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new SettingsActivity_ViewBinding<>(target, finder, source, res);
  }
}

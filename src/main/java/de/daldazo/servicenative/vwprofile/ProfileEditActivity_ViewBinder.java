/*
 * Entry point that Butter Knife's bind call uses for ProfileEditActivity; it only builds the
 * binding object, which is also the returned Unbinder.
 */
package de.daldazo.servicenative.vwprofile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProfileEditActivity_ViewBinder implements ViewBinder<ProfileEditActivity> {
  @Override public Unbinder bind(Finder finder, ProfileEditActivity target, Object source) {
    return new ProfileEditActivity_ViewBinding<>(target, finder, source);
  }
}

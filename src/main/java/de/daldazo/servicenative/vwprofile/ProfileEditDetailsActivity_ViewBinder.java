/*
 * Entry point that Butter Knife's bind call uses for ProfileEditDetailsActivity; it returns a new
 * binding, which is also the Unbinder.
 */
package de.daldazo.servicenative.vwprofile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ProfileEditDetailsActivity_ViewBinder implements ViewBinder<ProfileEditDetailsActivity> {
  @Override public Unbinder bind(Finder finder, ProfileEditDetailsActivity target, Object source) {
    return new ProfileEditDetailsActivity_ViewBinding<>(target, finder, source);
  }
}

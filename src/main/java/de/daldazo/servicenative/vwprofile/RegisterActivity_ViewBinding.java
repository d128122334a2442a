/*
 * Binds RegisterActivity's WebView field and reads the hack_profile boolean from the passed
 * Resources. unbind clears only the view field, and a second unbind throws because target has been
 * nulled.
 */
package de.daldazo.servicenative.vwprofile;

import android.content.res.Resources;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  public RegisterActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.hackProfile = res.getBoolean(R.bool.hack_profile);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}

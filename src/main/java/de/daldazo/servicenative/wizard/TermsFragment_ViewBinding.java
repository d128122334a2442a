/*
 * Binds the fragment's web view through ButterKnife when the view is created, and clears it again
 * on unbind.
 */
package de.daldazo.servicenative.wizard;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.daldazo.servicenative.R;

public class TermsFragment_ViewBinding<T extends TermsFragment> implements Unbinder {
  protected T target;

  public TermsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws, naming mWebView, if the layout has no WebView with R.id.web.
    target.mWebView = finder.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}

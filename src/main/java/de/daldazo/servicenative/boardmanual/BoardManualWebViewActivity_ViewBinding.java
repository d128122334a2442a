/*
 * Assigns the required web_view to the activity's webView field after the base binding, throwing
 * if it is absent or not a WebView; unbind clears the field after the base unbinding.
 */
package de.daldazo.servicenative.boardmanual;

import android.webkit.WebView;

import butterknife.internal.Finder;

import de.daldazo.servicenative.BaseActivity_ViewBinding;
import de.daldazo.servicenative.R;

public class BoardManualWebViewActivity_ViewBinding<T extends BoardManualWebViewActivity> extends BaseActivity_ViewBinding<T> {
  public BoardManualWebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.webView = null;
  }
}

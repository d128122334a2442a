package de.daldazo.servicenative.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;

/**
 * Shows the web page whose address is given in the WebViewActivityUrl extra.
 */
public class WebViewActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.information_web_view);

    WebView webView = (WebView) findViewById(R.id.webView);
    // Links open in this view instead of handing the page to a browser.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(getIntent().getStringExtra("WebViewActivityUrl"));
  }
}

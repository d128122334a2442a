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

  public static final String EXTRA_URL = "WebViewActivityUrl";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.information_web_view);

    WebView webView = (WebView) findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);
    // Links open in this view instead of handing the page to a browser.
    webView.setWebViewClient(new WebViewClient());

    String url = getIntent().getStringExtra(EXTRA_URL);
    if (url != null) {
      webView.loadUrl(url);
    }
  }
}

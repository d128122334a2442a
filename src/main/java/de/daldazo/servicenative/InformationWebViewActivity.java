/*
 * Shows a local HTML asset, chosen from intent extras, in a web view, with an optional title and
 * background. The file is picked by device language: a language-specific asset if one exists,
 * otherwise the base file.
 */
package de.daldazo.servicenative;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class InformationWebViewActivity extends BaseActivity {

  public final static String BASE_FILE_NAME = "baseFileName";
  public final static String BACKGROUND_RESOURCE = "background";
  public final static String TITLE = "title";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.information_web_view);

    String titleString = getIntent().getStringExtra(TITLE);
    if (titleString == null) {
      setTitle(R.string.legal_terms_of_use);
    } else {
      setTitle(titleString);
    }

    WebView webView = (WebView) findViewById(R.id.webView);
    View containerView = findViewById(R.id.container);

    // Without the extra the value is 0, and setBackgroundResource(0) removes the container's
    // background.
    int backgroundResource = getIntent().getIntExtra(BACKGROUND_RESOURCE, 0);
    containerView.setBackgroundResource(backgroundResource);

    Locale locale = Locale.getDefault();
    String languageId = locale.getLanguage();
    String fileName = getFileName(languageId);

    // fileName is null only when no base file name was passed, and the web view then stays empty.
    if (fileName != null) {
      webView.loadUrl("file:///android_asset/" + fileName);
    }

    // A transparent web view lets the container's background show through the page.
    webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
  }

  private String getFileName(String languageId) {
    String fileName = null;
    String baseFileName = getIntent().getStringExtra(BASE_FILE_NAME);
    if (baseFileName != null) {
      try {
        // get whole asset list
        String[] assets = getAssets().list("");
        // Arrays.binarySearch needs a sorted array; on an unsorted one, the lookup below could
        // miss a file that exists.
        Arrays.sort(assets);

        // check if there is an individual file for that language
        fileName = String.format(baseFileName + "-%s.html", languageId);
        boolean isIndividualFileAvailable = Arrays.binarySearch(assets, fileName) >= 0;
        if (!isIndividualFileAvailable) {
          // otherwise use a base file
          fileName = baseFileName + ".html";
        }
      } catch (IOException e) {
        e.printStackTrace();
        // If the asset list cannot be read, the base file is used without checking that it exists.
        fileName = baseFileName + ".html";
      }
    }
    return fileName;
  }
}

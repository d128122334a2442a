/*
 * Shows one page of the downloaded manual from the board_manual folder in a WebView and resolves
 * links between manual pages. onCreate starts LoadJsonTask for index.json and loads the page named
 * by the URL extra at once, without waiting for the parse. MyWebViewClient intercepts every
 * navigation: a matching manual link becomes a page path plus anchor, loaded through startUrl,
 * which also records currentUrl. Back walks the WebView history before leaving the activity.
 */
package de.daldazo.servicenative.boardmanual;

import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.boardmanual.model.Data;
import de.daldazo.servicenative.boardmanual.model.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoardManualWebViewActivity extends BaseActivity implements LoadJsonTask.Listener {
	public static final String URL = "url";

	@BindView(R.id.web_view)
	WebView webView;

	private File folder;
	private String currentUrl;
	/**
	 * Null until onJsonLoaded runs, so links clicked earlier fall back to the current page.
	 */
	ArrayList<Module> modules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.board_manual_web_view_activity);

		ButterKnife.bind(this);

		webView.setWebViewClient(new MyWebViewClient());

		folder = new File(getExternalFilesDir(null), BoardManualActivity.BOARD_MANUAL_PATH);
		File file = new File(folder, "index.json");
		new LoadJsonTask(file, this).execute();

		String url = getIntent().getStringExtra(URL);
		startUrl(url);
	}

	void startUrl(String url) {
		currentUrl = url;
		String f = new File(folder, url).toString();
		// The absolute path alone starts with "/", so the file scheme is added here.
		if(!URLUtil.isFileUrl(f)){
			f = "file://" + f;
		}
		webView.loadUrl(f);
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Manual links have the form "http:/#!pageId=...&anchorId=..."
			Pattern pattern = Pattern.compile("http:\\/#!(pageId=([^&]+))?&?(anchorId=([^&]+))?");
			// Example: "http:/#!pageId=p7&anchorId=s2" gives group 2 "p7" and group 4 "s2";
			// "http:/#!anchorId=s2" leaves the page id null.
			Matcher matcher = pattern.matcher(url);
			if (matcher.matches()) {
				// The default target is the current page without its anchor.
				String newPage = currentUrl.split("#")[0];
				String pageId = matcher.group(2);
				String anchorId = matcher.group(4);
				if (pageId != null && modules != null) {
					// Without a break, the last module whose id matches wins.
					for (Module module : modules) {
						if (pageId.equals(module.id)) {
							newPage = module.url;
						}
					}
				}
				startUrl(newPage + (anchorId == null ? "" : "#" + anchorId));
			}
			// Returning true for every URL stops the WebView from ever navigating by itself; a
			// link that does not match leaves the page unchanged.
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources once the activity is gone.
		webView.destroy();
	}

	@Override
	public void onJsonLoaded(Data data) {
		modules = data.modules;
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

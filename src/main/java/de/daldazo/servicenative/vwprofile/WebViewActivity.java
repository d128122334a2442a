package de.daldazo.servicenative.vwprofile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.daldazo.servicenative.R;

/**
 * Base of the sign-in service's web pages. The layout's R.id.toolbar becomes the action bar. The
 * menu item in loadingItem reloads the page through refresh() and shows a progress bar while the page
 * loads; chromeClient reports the progress.
 */
public class WebViewActivity extends AppCompatActivity {
    protected MenuItem loadingItem;
    private boolean loading;

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            loading = newProgress < 100;
            showLoading();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_view, menu);
        loadingItem = menu.findItem(R.id.loading);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showLoading();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.loading) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reloads the page; subclasses hold the WebView.
     */
    protected void refresh() {
    }

    private void showLoading() {
        if (loadingItem != null) {
            if (loading) {
                loadingItem.setActionView(R.layout.web_view_progress);
            } else {
                loadingItem.setActionView(null);
            }
        }
    }
}

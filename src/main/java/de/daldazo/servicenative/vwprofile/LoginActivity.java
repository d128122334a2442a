package de.daldazo.servicenative.vwprofile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.vwprofile.model.Token;

/**
 * Shows a page of the sign-in service (the Uri in the intent's data): the login, or the password,
 * e-mail or account pages. The login's redirect is exchanged for a token by LoginWebViewClient,
 * which hands it to LoginHandler. The result is RESULT_OK on a token or a success page, and
 * RESULT_CANCELED on cancel or error.
 */
public class LoginActivity extends WebViewActivity implements TokenCallback.TokenListener, LoginWebViewClient.CallbackListener {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        Uri uri = getIntent().getData();
        // The state is only sent with the login; the other pages end on the success or cancel URI.
        webView.setWebViewClient(new LoginWebViewClient(this, this, BackendRequestHandler.getClient(), uri.getQueryParameter("state")));
        webView.loadUrl(uri.toString());
    }

    @Override
    protected void refresh() {
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Called on OkHttp's thread.
     */
    @Override
    public void onToken(Token token) {
        LoginHandler.onLogin(token);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    /**
     * Tells the login listeners and closes; called on the main or on OkHttp's thread.
     */
    @Override
    public void onError() {
        LoginHandler.instance.onError();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    @Override
    public void onRegister() {
        LoginHandler.register(this);
    }

    /**
     * The reset sends an e-mail, so its page opens in the browser.
     */
    @Override
    public void onResetPassword() {
        Uri uri = Uri.parse(Utils.BASE_URL + "ap-login/jsf/requestpasswordreset.jsf").buildUpon()
                .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                .appendQueryParameter("appId", Utils.CLIENT_ID_VALUE)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (de.daldazo.servicenative.utils.Utils.isIntentResolvable(this, intent)) {
            startActivity(intent);
        }
    }

    @Override
    public void onCancel() {
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSuccess() {
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

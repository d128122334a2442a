/*
 * Registration flow in a WebView. onCreate loads the registration page with tenant, language, app
 * and cancel/success target parameters, and a WebViewClient watches navigation for the app's own
 * prefix to end the flow. A success URL stores the generated password, if there is one, encrypted
 * in the default shared preferences, sets RESULT_OK and opens AfterRegisterActivity. A cancel URL
 * sets RESULT_CANCELED. The generate-password menu item creates a password, copies it to the
 * clipboard and fills it into the page through JavaScript; only that path sets the password field.
 */
package de.daldazo.servicenative.vwprofile;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.CryptUtil;

import java.io.IOException;

public class RegisterActivity extends WebViewActivity
{
    @BindView(R.id.web_view) WebView webView;
    @BindBool(R.bool.hack_profile) boolean hackProfile;
    private String password;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        ButterKnife.bind(this);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // URLs with this prefix whose last path segment is success or cancel end the flow
                // and are not loaded. For example, a URL ending in /success calls onSuccess. Any
                // other URL goes to the default handling.
                if(url.startsWith("http://vwserviceapp"))
                {
                    Uri uri = Uri.parse(url);
                    switch (uri.getLastPathSegment())
                    {
                        case "success":
                            onSuccess();
                            return true;

                        case "cancel":
                            onCancel();
                            return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // With the hack_profile flag on, any request whose URL contains password.js is
                // answered from the bundled asset of that name. If the asset cannot be opened, the
                // normal request proceeds.
                if(hackProfile && url.contains("password.js"))
                {
                    try
                    {
                        return new WebResourceResponse( "text/javascript", "UTF-8", getAssets().open("password.js") );
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        Uri uri = Uri.parse(Utils.BASE_URL + "ap-login/jsf/register.jsf").buildUpon()
                .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                .appendQueryParameter("appId", "ServiceApp")
                .appendQueryParameter("apTargetResourceCancel", Utils.CANCEL_URI.toString())
                .appendQueryParameter("apTargetResourceSuccess", Utils.SUCCESS_URI.toString())
                .build();
        webView.loadUrl(uri.toString());
    }

    @Override
    protected void refresh()
    {
        // Clears cookies before reloading, so the page starts without a previous session.
        Utils.clearCookies(this);
        webView.reload();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The WebView is taken out of its parent before destroy().
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if(viewGroup!=null)
        {
            viewGroup.removeView(webView);
        }
        webView.destroy();
    }


    private void onSuccess()
    {
        setResult(RESULT_OK);
        // Stores null, which removes the key, when no password was generated in this session, so a
        // stale value does not remain.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("VW_PROFILE_PW", password == null ? null : CryptUtil.encrypt(password)).apply();
        // The result is already set for the caller, and the follow-up screen opens as this one
        // closes.
        finish();
        startActivity(new Intent(this, AfterRegisterActivity.class));
    }

    private void onCancel()
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.register, menu);
        // Hands the loading menu item to the inherited loadingItem field.
        loadingItem = menu.findItem(R.id.loading);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch(item.getItemId())
        {
            case R.id.generate_password:
                generatePassword();
                handled=true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void generatePassword()
    {
        // Each tap replaces the previous password; the arguments are passed to PasswordGenerator
        // as they stand.
        password = PasswordGenerator.generateRandomString(11, 12, 2, 2, 2, 2);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The password serves as both the clip label and its text.
        ClipData clipData = ClipData.newPlainText(password, password);
        clipboard.setPrimaryClip(clipData);
        // Calls the page's PWValidator.fillPassword with the password as a quoted JavaScript
        // string literal.
        webView.loadUrl("javascript:PWValidator.fillPassword('"+password+"')");
    }
}

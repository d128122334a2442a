/*
 * Watches the login WebView's navigation and turns certain URLs into app events instead of page
 * loads. On the OAuth redirect it checks that the returned state matches the one it was built
 * with, then posts the authorization code to the token endpoint; the token reply goes to
 * TokenCallback with the stored listener. Cancel, success, registration and password-reset URLs
 * are passed to a CallbackListener. A failed main-frame load raises a login error. Both listeners
 * are held weakly, so this client does not keep its host alive.
 */
package de.daldazo.servicenative.vwprofile;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginWebViewClient extends WebViewClient {
    final OkHttpClient client;
    final WeakReference<TokenCallback.TokenListener> reference;
    final WeakReference<CallbackListener> referenceCallback;
    /**
     * The value expected back in the redirect's state parameter. When it is null, the redirect is
     * not intercepted here.
     */
    final String state;

    public interface CallbackListener {
        void onRegister();
        void onResetPassword();
        void onCancel();
        void onSuccess();
    }

    public LoginWebViewClient(TokenCallback.TokenListener listener, CallbackListener callbackListener,
                              OkHttpClient client, String state) {
        this.client = client;
        this.reference = new WeakReference<>(listener);
        this.state = state;
        referenceCallback = new WeakReference<>(callbackListener);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("url", "url: " + url);
        CallbackListener callbackListener = referenceCallback.get();

        if (url.startsWith("oauth://oauth-callback/myprofile") && state != null) {
            Uri uri = Uri.parse(url);
            String newState = uri.getQueryParameter("state");
            // A state that does not match reports an error, and the redirect is still consumed by
            // the true returned below, so the WebView never loads it.
            if (state.equals(newState)) {
                String code = uri.getQueryParameter("code");
                // A matching redirect with no code, for example after the user denies access, is
                // reported as a login error.
                if (TextUtils.isEmpty(code)) {
                    TokenCallback.TokenListener listener = reference.get();
                    Log.e("code", "no code");
                    if (listener != null) {
                        listener.onError();

                    }
                } else {
                    RequestBody body = Utils.createPostBody()
                            .add("grant_type", "authorization_code")
                            .add("code", code)
                            .add("client_secret", Utils.CLIENT_SECRET_VALUE)
                            .build();

                    Request request = new Request.Builder()
                            .url(Utils.BASE_URL + "as/token.oauth2")
                            .post(body)
                            .build();
                    // The token response is handled asynchronously by TokenCallback with whichever
                    // listener is still reachable at this point.
                    client.newCall(request).enqueue(new TokenCallback(reference.get()));
                }
            } else {
                Log.e("state", "old: " + state + " new: " + newState);
                TokenCallback.TokenListener listener = reference.get();
                if (listener != null) {
                    listener.onError();
                }
            }

            return true;
        }
        else if (url.startsWith("http://vwserviceapp") && callbackListener != null) {
            Uri uri = Uri.parse(url);
            // Only the last path segment decides the event. Any other segment falls through to the
            // default WebView handling.
            switch (uri.getLastPathSegment()) {
                case "cancel":
                    callbackListener.onCancel();
                    return true;
                case "success":
                    callbackListener.onSuccess();
                    return true;
                default:
                    break;
            }
        } else if (url.contains("ap-login/jsf/register.jsf") && callbackListener != null){
            callbackListener.onRegister();
            return true;
        }
        else if (url.contains("ap-login/jsf/requestpasswordreset.jsf") && callbackListener != null){
            callbackListener.onResetPassword();
            return true;
        }
        // For this overload the base class returns false, which lets the WebView load the URL
        // itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload also reports failed subresources, not only the main page, so only a failed
        // main frame load raises a login error.
        super.onReceivedError(view, request, error);
        TokenCallback.TokenListener listener = reference.get();
        if (listener != null && request.isForMainFrame())
        {
            listener.onError();
        }
    }
}

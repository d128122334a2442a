/*
 * Keeps the app's single login session: it opens the OAuth login page, stores the resulting token,
 * and then loads the user's "me" record and profile data (MyData) from the backend. The public
 * static methods forward to one eagerly created instance, and every network reply returns through
 * the listener interfaces it implements. Requests that need a valid token or a loaded "me" are
 * pushed onto a stack and replayed by onCallback once the missing step finishes. Results reach
 * registered listeners on the main thread. setContext must run before any callback arrives,
 * because the stored context reference is read without a null check.
 */
package de.daldazo.servicenative.vwprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import de.daldazo.servicenative.push.PayloadSingleton;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.CryptUtil;
import de.daldazo.servicenative.vwprofile.model.Me;
import de.daldazo.servicenative.vwprofile.model.MyData;
import de.daldazo.servicenative.vwprofile.model.Token;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginHandler implements TokenCallback.TokenListener, ShowMeCallback.MeListener, MyDataCallback.MyDataListener, EditDataCallback.EditDataListener, DestroyTokenCallback.DestroyTokenListener {
    public static final int SHOW_ME = 1;
    public static final int MY_DATA = 2;
    public static final int EDIT_DATA = 3;

    public static final int REQUEST_CODE_CHANGE_PASSWORD = 11;
    public static final int REQUEST_CODE_CHANGE_EMAIL = 12;
    public static final int REQUEST_CODE_DELETE_ACCOUNT = 13;
    public static final int REQUEST_CODE_REGISTER = 14;
    public static final int REQUEST_CODE_LOGIN = 15;

    public static final String HAS_PROFILE = "has_profile";
    public static final String TOKEN = "token";
    public static final String TOKEN_TIME_OUT = "token_time_out";

    /**
     * The single instance, created at class load; every static entry point forwards to it.
     */
    static LoginHandler instance = new LoginHandler();
    private WeakReference<Context> contextReference;

    private Token token;
    private Me me;
    private MyData myData;
    private String dataString;
    /**
     * Absolute expiry time in epoch milliseconds. It is set to null together with the token, so
     * each read of it first checks that token is non-null.
     */
    private Long tokenTimeOut;
    private Gson gson = new Gson();
    /**
     * Requests deferred until a token or "me" is available. They are replayed last-in first-out,
     * one per completed callback, by onCallback.
     */
    private Stack<Integer> storedRequests = new Stack<>();

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The weak maps act as sets whose Boolean values are unused, so a listener that is no longer
     * referenced elsewhere drops out without being removed explicitly.
     */
    private WeakHashMap<MyDataCallback.MyDataListener, Boolean> myDataListeners = new WeakHashMap<>();
    private WeakHashMap<EditDataCallback.EditDataListener, Boolean> editDataListeners = new WeakHashMap<>();
    private WeakHashMap<LoginListener, Boolean> loginListeners = new WeakHashMap<>();

    public static boolean isLoggedIn() {
        return instance.isLoggedInInternal();
    }

    public static void login(Activity activity, Bundle bundle) {
        instance.loginInternal(activity, bundle);
    }

    public static void logout(Context context) {
        instance.logoutInternal(context);
    }

    public static void register(Activity activity) {
        instance.registerInternal(activity);
    }

    public static void onLogin(Token token) {
        instance.onLoginInternal(token);
    }

    public static boolean hasProfile() {
        return instance.hasProfileInternal();
    }

    public static Token getToken() {
        return instance.getTokenInternal();
    }

    public static Me getMe() {
        return instance.getMeInternal();
    }

    public static void setContext(Context context) {
        instance.setContextInternal(context);
    }

    public static void myData(Activity activity, MyDataCallback.MyDataListener listener) {
        instance.myDataInternal(activity, listener);
    }

    public static void editData(Activity activity, MyData myData, EditDataCallback.EditDataListener listener) {
        instance.editDataInternal(activity, myData, listener);
    }

    public static void addLoginListener(LoginListener listener) {
        instance.addLoginListenerInternal(listener);
    }

    public static void removeLoginListener(LoginListener listener) {
        instance.removeLoginListenerInternal(listener);
    }

    public static void changePassword(Activity activity) {
        instance.changePasswordInternal(activity);
    }

    public static void changeEmail(Activity activity) {
        instance.changeEmailInternal(activity);
    }

    public static void deleteAccount(Activity activity) {
        instance.deleteAccountInternal(activity);
    }

    public static void onDeleteAccount() {
        instance.onDeleteAccountInternal();
    }

    private LoginHandler() {
    }

    private synchronized void addLoginListenerInternal(LoginListener listener) {
        loginListeners.put(listener, false);
    }

    private synchronized void removeLoginListenerInternal(LoginListener listener) {
        loginListeners.remove(listener);
    }

    private synchronized boolean isLoggedInInternal() {
        // The check on token comes first, so tokenTimeOut is never unboxed while it is null.
        return token != null && System.currentTimeMillis() < tokenTimeOut;
    }

    private synchronized void loginInternal(Activity activity, Bundle bundle) {
        // A still-valid token skips the login page: any queued request runs at once and listeners
        // get a login change instead.
        if (token != null && tokenTimeOut >= System.currentTimeMillis()) {
            onCallback();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyLoginListeners(false);
                }
            });
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            if (bundle != null)
            {
                intent.putExtras(bundle);
            }
            // A fresh random value for each attempt. It travels in the authorization URL so that
            // the redirect can be matched to this attempt.
            String state = UUID.randomUUID().toString();

            Uri authUri = Uri.parse(Utils.BASE_URL + "as/authorization.oauth2");
            Uri uri = authUri.buildUpon()
                    .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                    .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                    .appendQueryParameter("client_id", "ServiceApp")
                    .appendQueryParameter("redirect_uri", "oauth://oauth-callback/myprofile")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("state", state)
                    .appendQueryParameter("scope", "openid")
                    .appendQueryParameter("appId", "ServiceApp")
                    .appendQueryParameter("apTargetResourceCancel", Utils.CANCEL_URI.toString())
                    .appendQueryParameter("apTargetResourceSuccess", Utils.SUCCESS_URI.toString())
                    .build();
            intent.setData(uri);
            // The result comes back to this activity's onActivityResult under REQUEST_CODE_LOGIN.
            activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    private synchronized void logoutInternal(Context context) {
        // Cookies are cleared even when there is no token, so the web login session is dropped in
        // either case.
        Utils.clearCookies(context);
        if (token != null) {
            // The refresh token and the access token are revoked by two separate calls, each
            // handed a DestroyTokenCallback bound to this handler. The in-memory session is
            // cleared in onDestroyToken, not here.
            RequestBody body = Utils.createPostBody()
                    .add("token", token.refresh_token)
                    .add("client_secret", Utils.CLIENT_SECRET_VALUE)
                    .build();

            Request request = new Request.Builder()
                    .url(Utils.BASE_URL + "as/revoke_token.oauth2")
                    .post(body)
                    .build();

            OkHttpClient client = BackendRequestHandler.getClient();
            client.newCall(request).enqueue(new DestroyTokenCallback(this));

            body = Utils.createPostBody()
                    .add("token", token.access_token)
                    .add("client_secret", Utils.CLIENT_SECRET_VALUE)
                    .build();

            request = new Request.Builder()
                    .url(Utils.BASE_URL + "as/revoke_token.oauth2")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new DestroyTokenCallback(this));
        }
    }

    private synchronized void onLoginInternal(Token token) {
        onToken(token);
    }

    private synchronized void showMeInternal(Activity activity) {
        if (token != null && tokenTimeOut > System.currentTimeMillis()) {
            Request request = new Request.Builder()
                    .get()
                    .url(Utils.BASE_URL + "ap-webdb-webapp/webapi/ShowMe")
                    .addHeader("Authorization", token.token_type + " " + token.access_token)
                    .build();
            OkHttpClient client = BackendRequestHandler.getClient();
            client.newCall(request).enqueue(new ShowMeCallback(this));
        } else if (activity != null) {
            // With a null activity (a replay from onCallback) an expired token means nothing is
            // sent and nothing is queued. With an activity, SHOW_ME is queued and the login page
            // opens.
            storedRequests.push(SHOW_ME);
            loginInternal(activity, null);
        }
    }

    private synchronized void myDataInternal(Activity activity, MyDataCallback.MyDataListener listener) {
        if (listener != null) {
            myDataListeners.put(listener, false);
        }
        // Both the token and "me" are needed, because the profile URL ends with the id taken from
        // "me".
        if (token != null && tokenTimeOut > System.currentTimeMillis() && me != null) {
            Uri uri = Uri.parse(Utils.YODA_PROFILE_URL).buildUpon().appendPath(me.access_token.vw_id).build();
            Log.e("myDataInternal", "uri: " + uri);
            Log.e("myDataInternal", "token.token_type: " + token.token_type);


            Request request = new Request.Builder()
                    .get()
                    .addHeader("Authorization", token.token_type + " " + token.access_token)
                    .url(uri.toString())
                    .build();
            OkHttpClient client = BackendRequestHandler.getClient();
            client.newCall(request).enqueue(new MyDataCallback(this));
        } else if (activity != null) {
            // Example: no token yet. MY_DATA is pushed here and SHOW_ME is pushed in
            // showMeInternal, which then opens the login page. After onToken, onCallback pops
            // SHOW_ME; when ShowMe succeeds, onMe pops MY_DATA and the profile request is sent.
            storedRequests.push(MY_DATA);
            showMeInternal(activity);
        }
    }

    private synchronized void editDataInternal(Activity activity, MyData myData, EditDataCallback.EditDataListener listener) {
        // The edited data is cached first, so a deferred EDIT_DATA replay can send it later
        // through onCallback.
        this.myData = myData;
        if (listener != null) {
            editDataListeners.put(listener, false);
        }
        if (token != null && tokenTimeOut > System.currentTimeMillis() && me != null) {

            // The whole MyData object is sent as the JSON body of a PUT to the same profile URL
            // that GET reads.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(myData));

            Uri uri = Uri.parse(Utils.YODA_PROFILE_URL).buildUpon().appendPath(me.access_token.vw_id).build();
            Request request = new Request.Builder()
                    .put(body)
                    .addHeader("Authorization", token.token_type + " " + token.access_token)
                    .url(uri.toString())
                    .build();
            OkHttpClient client = BackendRequestHandler.getClient();
            client.newCall(request).enqueue(new EditDataCallback(this));
        } else if (activity != null) {
            // Same deferral as MY_DATA. When the replay runs it uses the myData cached above.
            storedRequests.push(EDIT_DATA);
            showMeInternal(activity);
        }
    }

    /**
     * After a successful edit with nothing queued, the profile is reloaded so the cached myData
     * matches the server. Listeners receive the success flag and the HTTP status.
     */
    @Override
    public synchronized void onEditData(boolean success, final int code) {
        if (success) {
            if (!onCallback()) {
                myDataInternal(null, null);
            }
        }
        // Listeners are told on the main thread whether or not the edit succeeded.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callEditDataListeners(success, code);
            }
        });
    }

    private synchronized void callEditDataListeners(boolean success, int code) {
        // This runs on the main thread under the handler's lock. The set is cleared afterwards, so
        // each listener hears about one request only and must register again for the next.
        Set<EditDataCallback.EditDataListener> listeners = editDataListeners.keySet();
        for (EditDataCallback.EditDataListener listener : listeners) {
            listener.onEditData(success, code);
        }
        editDataListeners.clear();
    }

    @Override
    public synchronized void onMe(Me me, boolean success) {
        this.me = me;
        // On success the profile id is passed to PayloadSingleton, and any queued request, or the
        // missing profile data, is loaded next.
        if (success) {
            Context context = contextReference.get();
            if (context != null) {
                PayloadSingleton.changeProfileId(context, me.access_token.vw_id);
            }
            onCallback();
        } else {
            // A failed ShowMe also ends any data load or edit that was waiting for it, so both
            // kinds of listener get a failure; edit listeners receive -1 because there is no HTTP
            // status.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callMyDataListeners(false);
                    callEditDataListeners(false, -1);
                }
            });
        }
    }

    @Override
    public synchronized void onMyData(MyData myData, String dataString, boolean success) {
        // The result is cached even on failure, so a failed load leaves myData null or empty and
        // dataString as the callback delivered it.
        this.myData = myData;
        this.dataString = dataString;
        if (success) {
            Context context = contextReference.get();
            if (context != null) {
                // A null myData still reaches PayloadSingleton as a null email.
                PayloadSingleton.changeEmail(context, myData == null ? null : myData.email);
            }
            onCallback();
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callMyDataListeners(success);
            }
        });
    }

    private synchronized void callMyDataListeners(boolean success) {
        Set<MyDataCallback.MyDataListener> listeners = myDataListeners.keySet();
        for (MyDataCallback.MyDataListener listener : listeners) {
            listener.onMyData(myData, dataString, success);
        }
        myDataListeners.clear();
    }

    @Override
    public synchronized void onToken(Token token) {
        // When the new token lacks an id_token, the previous token's id_token is carried over.
        if (TextUtils.isEmpty(token.id_token) && this.token != null) {
            token.id_token = this.token.id_token;
        }
        this.token = token;
        // expires_in is in seconds. Example: 3600 received at time T gives an expiry of T +
        // 3,600,000 ms.
        tokenTimeOut = System.currentTimeMillis() + token.expires_in * 1000L;
        Context context = contextReference.get();
        if (context != null) {
            // The token is stored encrypted together with its expiry, so setContextInternal can
            // restore the session on the next start.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(HAS_PROFILE, true)
                    .putString(TOKEN, CryptUtil.encrypt(gson.toJson(token)))
                    .putLong(TOKEN_TIME_OUT, tokenTimeOut)
                    .apply();
        }
        // The queued request, or the missing "me" or profile load, starts only after the new token
        // has been stored.
        onCallback();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoginListeners(false);
            }
        });
    }

    @Override
    public void onError() {
        // Unlike the other callbacks, this is not synchronized; it only posts an error
        // notification to the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoginListeners(true);
            }
        });
    }

    protected synchronized void notifyLoginListeners(boolean error) {
        // A copy, because a listener may remove itself (DealerDetailsFragment.startYoda) while notified.
        Set<LoginListener> loginListeners = new HashSet<>(LoginHandler.this.loginListeners.keySet());
        for (LoginListener l : loginListeners) {
            if (error) {
                l.onLoginError();
            } else {
                l.onLoginChange();
            }
        }
    }

    /**
     * Runs the last stored request, or loads the missing profile data.
     * Returns true if a request was started.
     */
    private boolean onCallback() {
        // Only one stored request is popped per call. The rest wait for the next successful
        // callback, which calls this method again.
        if (!storedRequests.empty()) {
            int lastRequest = storedRequests.pop().intValue();
            switch (lastRequest) {
                case SHOW_ME:
                    // A null activity is passed so that a replay never opens the login page again.
                    showMeInternal(null);
                    break;
                case MY_DATA:
                    myDataInternal(null, null);
                    break;
                case EDIT_DATA:
                    // Passes the myData cached by the deferred editDataInternal call.
                    editDataInternal(null, myData, null);
                    break;
            }
            return true;
        } else {
            // When nothing is queued, this fills the session in order: first "me", then the
            // profile data once "me" is known.
            if (me == null) {
                showMeInternal(null);
                return true;
            } else {
                if (myData == null) {
                    myDataInternal(null, null);
                    return true;
                }
            }
        }
        // False only when the stack is empty and both "me" and myData are loaded. It is called
        // only from synchronized methods, so it runs under the handler's lock.
        return false;
    }

    public synchronized void setContextInternal(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        contextReference = new WeakReference<>(context);
        String encrypted = pref.getString(TOKEN, null);
        String tokenString = null;
        if (encrypted != null) {
            tokenString = CryptUtil.decrypt(encrypted);
        }
        // A missing expiry defaults to the current time, so a token restored without one already
        // counts as expired.
        tokenTimeOut = pref.getLong(TOKEN_TIME_OUT, System.currentTimeMillis());
        // An absent or empty decrypted string leaves the current in-memory token as it is.
        if (!TextUtils.isEmpty(tokenString)) {
            token = gson.fromJson(tokenString, Token.class);
        }
    }

    private boolean hasProfileInternal() {
        // Returns false when the context has been garbage-collected, even if the preference is
        // true.
        Context context = contextReference.get();
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_PROFILE, false);
        }
        return false;
    }

    public Token getTokenInternal() {
        return token;
    }

    public Me getMeInternal() {
        return me;
    }

    @Override
    public synchronized void onDestroyToken() {
        Context context = contextReference.get();
        if (context != null) {
            // Only the stored token is removed; HAS_PROFILE stays true, so hasProfile still
            // reports a profile after logout.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .remove(TOKEN)
                    .apply();
        }
        token = null;
        me = null;
        myData = null;
        tokenTimeOut = null;

        // Listeners see the change as a normal login change, not as an error.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoginListeners(false);
            }
        });
    }

    private void changePasswordInternal(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        Uri authUri = Uri.parse(Utils.BASE_URL + "ap-login/jsf/changepassword.jsf");
        Uri uri = authUri.buildUpon()
                .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                .appendQueryParameter("appId", "ServiceApp")
                .appendQueryParameter("apTargetResourceCancel", Utils.CANCEL_URI.toString())
                .appendQueryParameter("apTargetResourceSuccess", Utils.SUCCESS_URI.toString())
                .build();
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
    }

    private void changeEmailInternal(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        Uri authUri = Uri.parse(Utils.BASE_URL + "ap-login/jsf/requestmailchange.jsf");
        Uri uri = authUri.buildUpon()
                .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                .appendQueryParameter("appId", "ServiceApp")
                .appendQueryParameter("apTargetResourceCancel", Utils.CANCEL_URI.toString())
                .appendQueryParameter("apTargetResourceSuccess", Utils.SUCCESS_URI.toString())
                .build();
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_CHANGE_EMAIL);
    }

    private void deleteAccountInternal(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        Uri authUri = Uri.parse(Utils.BASE_URL + "ap-login/jsf/deleteuser.jsf");
        Uri uri = authUri.buildUpon()
                .appendQueryParameter("tenantId", Utils.TENANT_ID_VALUE)
                .appendQueryParameter("languageId", Utils.LANGUAGE_ID_VALUE)
                .appendQueryParameter("appId", "ServiceApp")
                .appendQueryParameter("apTargetResourceCancel", Utils.CANCEL_URI.toString())
                .appendQueryParameter("apTargetResourceSuccess", Utils.SUCCESS_URI.toString())
                .appendQueryParameter("param1", "value1")
                .build();
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CODE_DELETE_ACCOUNT);
    }

    /**
     * Unlike onDestroyToken, this also resets HAS_PROFILE and does not notify login listeners.
     */
    private synchronized void onDeleteAccountInternal() {
        Context context = contextReference.get();
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(HAS_PROFILE, false)
                    .remove(TOKEN)
                    .apply();
        }
        token = null;
        me = null;
        myData = null;
        tokenTimeOut = null;
    }

    private synchronized void registerInternal(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    public interface LoginListener {
        void onLoginChange();

        void onLoginError();
    }
}

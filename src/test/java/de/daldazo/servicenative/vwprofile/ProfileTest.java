/*
 * Exercises the user profile against the local server: signing in through LoginActivity's web
 * view, signing out, keeping the token across restarts, rejected sign-ins, editing profile details
 * and writing them back, the account pages and registration. A sign-in is driven by redirect(),
 * which fetches the Location header the sign-in page answers with, and by follow(), which hands
 * that URL to the page's WebViewClient, as a WebView would on a device. The listener added before
 * each test counts login errors. restart() rebuilds the LoginHandler singleton, so a test can
 * check what survives in the default shared preferences.
 */
package de.daldazo.servicenative.vwprofile;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static de.daldazo.servicenative.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebResourceRequest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.CryptUtil;
import de.daldazo.servicenative.vwprofile.model.Token;
import de.daldazo.servicenative.yoda.YodaActivityTest;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule public Host host = new Host();

    /**
     * JUnit makes a new instance for each test, so this count starts at zero every time;
     * onLoginError is the only place that raises it.
     */
    int loginErrors;
    final LoginHandler.LoginListener listener = new LoginHandler.LoginListener() {
        @Override
        public void onLoginChange() {
        }

        @Override
        public void onLoginError() {
            loginErrors++;
        }
    };

    /** LoginHandler as a fresh process starts it: Application.onCreate hands it the context. */
    static void restart() throws Exception {
        // Putting a new instance in place through the private constructor drops whatever the old
        // singleton held in memory, so anything getToken returns afterwards has to come from
        // storage.
        Constructor<LoginHandler> constructor = LoginHandler.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        LoginHandler.instance = constructor.newInstance();
        LoginHandler.setContext(Host.app());
    }

    @Before
    public void setUp() {
        LoginHandler.addLoginListener(listener);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    /** The redirect that the sign-in stand-in answers a page with. */
    static String redirect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header of the first answer is returned; the
        // result is null if that answer carries no such header.
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** The host's part of a page: the WebView loads it and offers its redirect to the page's client. */
    static void follow(WebView web, String location) {
        // The client must return true, which means it took the URL itself; idling then lets the
        // work it posted to the main looper run.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        Host.idle();
    }

    @Test
    public void signingInGetsTheTokenAndTheUserAndSigningOutDestroysTheToken() throws IOException {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        assertEquals(profile.getString(R.string.settings_login), profile.button.getText().toString());
        click(profile.button);
        LoginActivity page = (LoginActivity) host.follow();
        // The page's last loaded URL is the sign-in request, and its redirect carries the result
        // back to the app.
        follow(page.webView, redirect(shadowOf(page.webView).getLastLoadedUrl()));

        await(() -> LoginHandler.getMe() != null);
        // "local-user" is the id the local server gives the signed-in user, and it reaches the app
        // through getMe.
        assertEquals("local-user", LoginHandler.getMe().access_token.vw_id);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(profile.getString(R.string.settings_logout), profile.button.getText().toString());
        String access = LoginHandler.getToken().access_token;
        // While the user is signed in, the server resolves the bearer token; after sign-out the
        // same lookup gives null, which shows the token was revoked on the server and not only
        // forgotten on the device.
        assertEquals("local-user", host.server.profile().vwIdOf("Bearer " + access));

        click(profile.button);
        await(() -> LoginHandler.getToken() == null);
        assertNull(host.server.profile().vwIdOf("Bearer " + access));
        assertFalse(prefs().contains(LoginHandler.TOKEN));
        assertEquals(profile.getString(R.string.settings_login), profile.button.getText().toString());
    }

    @Test
    public void aFailedImageOnTheSignInPageDoesNotEndTheSignIn() throws IOException {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        click(profile.button);
        LoginActivity page = (LoginActivity) host.follow();
        // This request is for an image and not for the main frame; its error must leave the page
        // open and the error count at zero.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost:18080/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, image, null);
        Host.idle();
        assertFalse(page.isFinishing());
        assertEquals(0, loginErrors);

        // The same sign-in still completes after the failed image.
        follow(page.webView, redirect(shadowOf(page.webView).getLastLoadedUrl()));
        await(() -> LoginHandler.getMe() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theStoredTokenIsEncryptedAndReadBackOnTheNextStart() throws Exception {
        // Gson's fromJson on a string reads leniently, so single quotes and unquoted names parse.
        Token token = new Gson().fromJson("{access_token: 'a-1', refresh_token: 'r-1', token_type: 'Bearer', expires_in: 60}", Token.class);
        LoginHandler.onLogin(token);
        // The stored string must not contain the plain access token, which shows it is written
        // encrypted.
        assertFalse(prefs().getString(LoginHandler.TOKEN, "").contains("a-1"));

        restart();
        assertEquals("a-1", LoginHandler.getToken().access_token);
        assertTrue(LoginHandler.isLoggedIn());

        // This value is written directly and not through the app's encryption; after the restart
        // it must not load, and getToken gives null.
        prefs().edit().putString(LoginHandler.TOKEN, "bm90IGEgdG9rZW4gYXQgYWxsIQ==").commit();
        restart();
        assertNull(LoginHandler.getToken());
    }

    @Test
    public void aSignInWithAForeignStateOrARefusedCodeFailsAndClosesThePage() throws IOException {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        // Each pass appends x after one query parameter's "=" in the redirect, which changes
        // either the state or the code. Each pass must cancel the page and count one error, which
        // makes two errors in all, and no token may be stored.
        for (String forged : new String[] {"state=", "code="}) {
            LoginHandler.login(profile, null);
            LoginActivity page = (LoginActivity) host.follow();
            follow(page.webView, redirect(shadowOf(page.webView).getLastLoadedUrl()).replace(forged, forged + "x"));
            await(() -> page.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        }
        assertEquals(2, loginErrors);
        assertFalse(LoginHandler.isLoggedIn());
        assertFalse(prefs().contains(LoginHandler.TOKEN));
    }

    @Test
    public void theProfileDetailsAreReadEditedAndWrittenBack() throws Exception {
        // This snapshot is used only to compare the loaded fields; it is read again after the
        // write.
        JsonObject stored = host.server.profile().data();
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        YodaActivityTest.signIn(host, profile);
        click(profile.findViewById(R.id.edit));
        ProfileEditDetailsActivity details = (ProfileEditDetailsActivity) host.follow();
        await(() -> details.myData != null);
        assertEquals(stored.get("email").getAsString(), details.emailText.getText().toString());
        assertEquals(stored.get("firstName").getAsString(), details.firstName.getText().toString());

        details.lastName.setText("Fahrer");
        // Index 2 in each tab row is the third tab; these are stored as MS and PHONE, as checked
        // below.
        click(details.salutationTabs.getChildAt(2));
        click(details.contactTabs.getChildAt(2));
        // Leaving with back is what writes the details, and the activity finishes once the write
        // is done.
        details.onBackPressed();
        await(() -> details.isFinishing());
        stored = host.server.profile().data();
        assertEquals("Fahrer", stored.get("lastName").getAsString());
        assertEquals("MS", stored.get("salutation").getAsString());
        assertEquals("PHONE", stored.get("preferredContactChannel").getAsString());
    }

    @Test
    public void aWriteThatConflictsReloadsTheProfileAndWritesAgain() throws Exception {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        YodaActivityTest.signIn(host, profile);
        ProfileEditDetailsActivity details = host.launch(new Intent(Host.app(), ProfileEditDetailsActivity.class));
        await(() -> details.myData != null);
        String email = host.server.profile().data().get("email").getAsString();
        // Changing the server's copy behind the app makes the app's write conflict, so the app
        // must reload and write again; the finally block puts the email back for later tests.
        host.server.profile().data().addProperty("email", "changed@service.localhost");
        try {
            details.firstName.setText("Sam");
            details.onBackPressed();
            // Collecting garbage meanwhile shows that the retry does not hang on a lost listener.
            await(() -> { System.gc(); return details.isFinishing(); });
            assertEquals("Sam", host.server.profile().data().get("firstName").getAsString());
        } finally {
            host.server.profile().data().addProperty("email", email);
        }
    }

    @Test
    public void theAccountPagesOpenAndADeletedAccountIsForgotten() throws Exception {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        YodaActivityTest.signIn(host, profile);
        click(profile.findViewById(R.id.password_edit));
        // The password button opens the change-password page by its URL path.
        assertTrue(shadowOf(profile).getNextStartedActivity().getData().getPath().endsWith("ap-login/jsf/changepassword.jsf"));

        click(profile.findViewById(R.id.account_delete));
        // The request is peeked and not taken, so host.follow() can still start the page; the same
        // intent later carries the page's result back to the profile.
        Intent request = shadowOf(profile).peekNextStartedActivityForResult().intent;
        LoginActivity page = (LoginActivity) host.follow();
        follow(page.webView, redirect(shadowOf(page.webView).getLastLoadedUrl()));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Delivering RESULT_OK for the delete request finishes the profile screen and clears both
        // the profile flag and the sign-in.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, null);

        assertTrue(profile.isFinishing());
        assertFalse(LoginHandler.hasProfile());
        assertFalse(LoginHandler.isLoggedIn());
    }

    @Test
    public void registeringOpensThePageFillsAGeneratedPasswordAndEndsOnTheConfirmationScreen() throws IOException {
        ProfileEditActivity profile = host.launch(new Intent(Host.app(), ProfileEditActivity.class));
        LoginHandler.login(profile, null);
        LoginActivity page = (LoginActivity) host.follow();
        // Sending the sign-in page to the register address hands over to RegisterActivity instead
        // of signing in.
        follow(page.webView, Utils.BASE_URL + "ap-login/jsf/register.jsf");
        RegisterActivity register = (RegisterActivity) host.follow();
        String url = shadowOf(register.webView).getLastLoadedUrl();
        // The register page is loaded with the appId parameter added.
        assertTrue(url.contains("ap-login/jsf/register.jsf") && url.contains("appId=ServiceApp"));

        assertTrue(shadowOf(register).clickMenuItem(R.id.generate_password));
        // The generated password is copied to the clipboard, and the same value must be filled
        // into the page through a javascript: URL.
        String password = ((ClipboardManager) register.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals("javascript:PWValidator.fillPassword('" + password + "')", shadowOf(register.webView).getLastLoadedUrl());

        // The redirect of the register URL ends the registration. The password is kept encrypted
        // under VW_PROFILE_PW and decrypts back to the generated one, and the confirmation screen
        // follows.
        follow(register.webView, redirect(url));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(password, CryptUtil.decrypt(PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("VW_PROFILE_PW", null)));
        assertTrue(host.follow() instanceof AfterRegisterActivity);
    }
}

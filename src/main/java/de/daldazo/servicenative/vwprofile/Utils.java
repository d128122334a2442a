package de.daldazo.servicenative.vwprofile;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.daldazo.servicenative.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.ResponseBody;

/**
 * Settings of the sign-in and profile service, and the helpers its calls share. The addresses and
 * client settings come from string resources (config_mycarprofile.xml) once setContext has run.
 */
public class Utils {
    public static final String CLIENT_ID_VALUE = "ServiceApp";

    /**
     * Redirect targets that the sign-in pages end on. They are never loaded: the WebViewClients
     * catch every URL that starts with http://vwserviceapp and read the last path segment.
     */
    public static final Uri CANCEL_URI = Uri.parse("http://vwserviceapp/cancel");
    public static final Uri SUCCESS_URI = Uri.parse("http://vwserviceapp/success");

    /**
     * Ends with "/"; the service paths (as/..., ap-login/..., ap-webdb-webapp/...) are appended.
     */
    public static String BASE_URL;
    /**
     * The profile of one user is this URL with the vw_id appended as a path segment.
     */
    public static String YODA_PROFILE_URL;
    public static String TENANT_ID_VALUE;
    public static String LANGUAGE_ID_VALUE;
    public static String CLIENT_SECRET_VALUE;

    private static final Gson gson = new Gson();

    public static void setContext(Context context) {
        BASE_URL = context.getString(R.string.profile_base_url);
        YODA_PROFILE_URL = context.getString(R.string.profile_yoda_profile_url);
        TENANT_ID_VALUE = context.getString(R.string.profile_tenant_id);
        LANGUAGE_ID_VALUE = context.getString(R.string.language);
        CLIENT_SECRET_VALUE = context.getString(R.string.profile_client_secret);
    }

    /**
     * Form body for the token and revoke calls, with the client id already added.
     */
    public static FormBody.Builder createPostBody() {
        return new FormBody.Builder().add("client_id", CLIENT_ID_VALUE);
    }

    /**
     * Ends the sign-in session of the WebViews.
     */
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Parses the body as JSON into type. The body's text is appended to rawOut. Returns null for
     * text that does not parse.
     */
    public static <T> T fromResponse(ResponseBody body, Class<T> type, StringBuilder rawOut) throws IOException {
        String text = body.string();
        rawOut.append(text);
        try {
            return gson.fromJson(text, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

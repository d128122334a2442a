package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user-profile sign-in service, under /profile: no real accounts, one local user.
 * The authorization page sends the browser straight back to the app's redirect with a one-time
 * code; the code buys a token; ShowMe names the user; the user's profile data is read and written
 * with that token; the account pages (password, e-mail, delete, register) go straight to their
 * success target and change nothing.
 */
public class ProfileApi {
    private static final String VW_ID = "local-user";

    private final LocalServer server;
    private final Map<String, Boolean> codes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private volatile JsonObject data;

    ProfileApi(LocalServer server) {
        this.server = server;
    }

    /** The user an "Authorization: Bearer TOKEN" header belongs to, or null. */
    public String vwIdOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return accessTokens.get(authorization.substring("Bearer ".length()));
    }

    /** The profile data as last stored. */
    public synchronized JsonObject data() throws IOException {
        if (data == null) data = server.readJson("profile.json").getAsJsonObject();
        return data;
    }

    void handle(LocalServer.Request request) throws IOException {
        String path = String.join("/", request.segments).substring("profile/".length());
        if (path.equals("as/authorization.oauth2")) {
            String code = UUID.randomUUID().toString();
            codes.put(code, true);
            request.redirect(request.query("redirect_uri") + "?code=" + code + "&state=" + URLEncoder.encode(request.query("state"), "UTF-8"));
        } else if (path.equals("as/token.oauth2")) {
            token(request, request.form());
        } else if (path.equals("as/revoke_token.oauth2")) {
            accessTokens.remove(request.form().get("token"));
            request.empty(200);
        } else if (path.equals("ap-webdb-webapp/webapi/ShowMe")) {
            String vwId = vwIdOf(request.header("Authorization"));
            if (vwId == null) {
                request.status(401, "text/plain", "not signed in");
                return;
            }
            JsonObject me = new JsonObject();
            JsonObject token = new JsonObject();
            token.addProperty("vw_id", vwId);
            me.add("access_token", token);
            request.json(200, me);
        } else if (path.startsWith("users/")) {
            String vwId = vwIdOf(request.header("Authorization"));
            if (vwId == null || !vwId.equals(request.segment(2))) {
                request.status(401, "text/plain", "not signed in as this user");
            } else if ("PUT".equals(request.method)) {
                JsonElement body = request.bodyJson();
                synchronized (this) {
                    // The e-mail changes only through its own page: data written with another
                    // e-mail than the stored one is out of date.
                    if (!String.valueOf(data().get("email")).equals(String.valueOf(body.getAsJsonObject().get("email")))) {
                        request.status(409, "text/plain", "conflict");
                        return;
                    }
                    data = body.getAsJsonObject();
                }
                request.empty(200);
            } else {
                request.json(200, data());
            }
        } else if (path.startsWith("ap-login/jsf/")) {
            request.redirect(request.query("apTargetResourceSuccess"));
        } else {
            request.status(404, "text/plain", "no such path");
        }
    }

    private void token(LocalServer.Request request, Map<String, String> form) throws IOException {
        if (!server.setting("profileClientSecret").equals(form.get("client_secret"))) {
            request.status(401, "application/json", "{\"error\":\"invalid_client\"}");
            return;
        }
        if (codes.remove(String.valueOf(form.get("code"))) == null) {
            request.status(400, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        JsonObject token = new JsonObject();
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, VW_ID);
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "Bearer");
        token.addProperty("id_token", UUID.randomUUID().toString());
        token.addProperty("expires_in", 3600);
        request.json(200, token);
    }
}

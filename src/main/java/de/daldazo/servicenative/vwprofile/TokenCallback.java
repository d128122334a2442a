/*
 * Parses the token endpoint's answer into a Token and routes it to either onToken or onError of a
 * weakly held listener, so a collected listener is not called. Only 2xx answers are parsed, and
 * the body is closed before the listener runs.
 */
package de.daldazo.servicenative.vwprofile;

import android.text.TextUtils;
import android.util.Log;

import de.daldazo.servicenative.vwprofile.model.Token;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the token request. A successful answer with an access token goes to
 * onToken; anything else to onError. The listener may be null, and is called on OkHttp's thread.
 */
public class TokenCallback implements Callback {
    final WeakReference<TokenListener> reference;

    public TokenCallback(TokenListener listener) {
        this.reference = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network errors and cancelled calls land here, and the listener sees the same onError as
        // it does for a bad answer.
        e.printStackTrace();
        TokenListener listener = reference.get();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Token token = null;
        if (response.isSuccessful()) {
            // Gson fills only the fields it finds, so JSON without access_token yields a Token
            // whose access_token is null.
            token = Utils.fromResponse(response.body(), Token.class, new StringBuilder());
        } else {
            Log.e("Token", "response: " + response);
        }
        if (response.body() != null)
            response.body().close();
        TokenListener listener = reference.get();
        if (listener != null) {
            // TextUtils.isEmpty treats null and "" alike, so a body such as
            // {"error":"invalid_grant"} parses but still ends in onError.
            if (token != null && !TextUtils.isEmpty(token.access_token)) {
                listener.onToken(token);
            } else {
                listener.onError();
            }
        }
    }

    public interface TokenListener {
        void onToken(Token token);

        void onError();
    }
}

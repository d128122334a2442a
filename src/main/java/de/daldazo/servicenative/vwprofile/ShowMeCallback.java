/*
 * Turns the ShowMe answer into a Me object and passes it to a weakly held listener, together with
 * a success flag. The body is parsed only for 2xx answers. It is closed before the listener runs.
 */
package de.daldazo.servicenative.vwprofile;

import android.util.Log;

import de.daldazo.servicenative.vwprofile.model.Me;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the ShowMe request. success is true only with a parsed me that holds its
 * access_token part, since the profile URL is built from me.access_token.vw_id.
 */
public class ShowMeCallback implements Callback {
    final WeakReference<MeListener> reference;

    public ShowMeCallback(MeListener listener) {
        this.reference = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        MeListener listener = reference.get();
        if (listener != null) {
            listener.onMe(null, false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Me me = null;
        if (response.isSuccessful()) {
            // fromResponse reads the whole body and returns null for text Gson cannot parse; the
            // raw text goes into a builder that is thrown away.
            me = Utils.fromResponse(response.body(), Me.class, new StringBuilder());
        } else {
            Log.e("ShowMe", "response: " + response);
        }
        if (response.body() != null)
            response.body().close();
        MeListener listener = reference.get();
        if (listener != null) {
            // A parsed me without access_token or vw_id is still handed over, but with success
            // false; after a non-2xx answer me is null.
            listener.onMe(me, me != null && me.access_token != null && me.access_token.vw_id != null);
        }
    }

    public interface MeListener {
        void onMe(Me me, boolean success);
    }
}

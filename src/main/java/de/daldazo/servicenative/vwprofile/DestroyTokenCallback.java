package de.daldazo.servicenative.vwprofile;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for a token revoke. The listener is told in every case, so that a logout clears
 * the local token even when the service cannot be reached.
 */
public class DestroyTokenCallback implements Callback {
    final WeakReference<DestroyTokenListener> reference;

    public DestroyTokenCallback(DestroyTokenListener listener) {
        this.reference = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        onDestroyToken();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.body() != null)
            response.body().close();
        onDestroyToken();
    }

    private void onDestroyToken() {
        DestroyTokenListener listener = reference.get();
        if (listener != null) {
            listener.onDestroyToken();
        }
    }

    public interface DestroyTokenListener {
        void onDestroyToken();
    }
}

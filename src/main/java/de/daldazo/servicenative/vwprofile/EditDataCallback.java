/*
 * Reports the outcome of an OkHttp profile write to a listener that is held only weakly, so a
 * collected listener is skipped without a call. Both callbacks run on OkHttp's callback thread,
 * and each ends with at most one onEditData call.
 */
package de.daldazo.servicenative.vwprofile;

import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback for the profile write. The listener gets the success flag and the HTTP status,
 * or -1 when no answer came.
 */
public class EditDataCallback implements Callback {
    /**
     * Weak, so a pending request does not keep the listener alive; if it has been collected, the
     * result is dropped.
     */
    final WeakReference<EditDataListener> reference;

    public EditDataCallback(EditDataListener listener) {
        this.reference = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        EditDataListener listener = reference.get();
        if (listener != null) {
            listener.onEditData(false, -1);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx answer is logged but still reported, together with its status code.
        if (!response.isSuccessful()) {
            Log.e("EditData", "response: " + response);
        }
        // The body is closed unread because only the status matters, and closing it releases the
        // connection.
        if (response.body() != null)
            response.body().close();
        EditDataListener listener = reference.get();
        if (listener != null) {
            // isSuccessful covers codes 200 to 299, so 204 gives (true, 204) and 404 gives (false,
            // 404).
            listener.onEditData(response.isSuccessful(), response.code());
        }
    }

    public interface EditDataListener {
        void onEditData(boolean success, int code);
    }
}

/*
 * Sends one POST request from an AsyncTask's background step and hands the response text, together
 * with an id chosen by the caller, to a listener. Cached responses go through the same listener
 * path as fresh ones. Errors are only printed; the listener is not called for them. The task
 * itself returns no result.
 */
package de.daldazo.servicenative;

import android.net.Uri;
import android.os.AsyncTask;

import de.daldazo.servicenative.utils.BackendRequestHandler;

import okhttp3.RequestBody;

public class SendPostMessageTask extends AsyncTask<Void, Void, Void> {

    /**
     * The id is passed back unchanged in onResponse, so one listener can tell several requests
     * apart.
     */
    final int id;
    // Response listener
    final OnResponseListener listener;
    final RequestBody requestBody;
    final Uri uri;

    public SendPostMessageTask(OnResponseListener aListener, int aId, Uri aUri, RequestBody aRequestBody) {
        id = aId;
        this.listener = aListener;
        this.uri = aUri;
        this.requestBody = aRequestBody;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The handler's own "what" code is passed as 0 and is not used; the task's id is reported
        // instead.
        BackendRequestHandler.sendPOSTRequest(uri, null, requestBody, 0, new BackendRequestHandler.RequestListener() {
            @Override
            public void onHandleResponse(String response, int what) {
                listener.onResponse(response, id);
            }

            @Override
            public void onHandleCache(String response, int what) {
                // A cached response is forwarded exactly like a network response, so the listener
                // cannot tell them apart.
                onHandleResponse(response, what);
            }

            @Override
            public void onHandleError(String aErrorMsg, Throwable aThrowable, int responseCode) {
                // On failure the listener receives nothing, so a caller waiting for onResponse
                // will not be told about the error.
                aThrowable.printStackTrace();
            }
        });

        return null;
    }

    public interface OnResponseListener {
        void onResponse(String aString, int aId);
    }
}

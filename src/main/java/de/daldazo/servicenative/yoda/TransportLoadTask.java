/*
 * Fetches the transport options for one dealer from the backend on a background thread and
 * delivers them to a listener on the main thread. start spawns a new thread for each call. run
 * issues a GET, parses the body into a TransportResponse, and posts onTransportLoaded or onError
 * through a main-looper Handler. Unlike the month and booking tasks, this Gson has no date format
 * set.
 */
package de.daldazo.servicenative.yoda;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.HttpResponse;
import de.daldazo.servicenative.yoda.model.TransportOption;
import de.daldazo.servicenative.yoda.model.TransportResponse;

import java.util.ArrayList;

public class TransportLoadTask implements Runnable {

    final Context context;
    final String dealerId;
    final TransportLoadListener listener;
    Gson gson = new Gson();

    public TransportLoadTask(Context context, String dealerId, TransportLoadListener listener) {
        this.context = context;
        this.dealerId = dealerId;
        this.listener = listener;
    }

    public static void start(Context context, String dealerId, TransportLoadListener listener) {
        new Thread(new TransportLoadTask(context, dealerId, listener)).start();
    }

    @Override
    public void run() {
        // The URL is the transport base URI with dealerId appended as a single path segment.
        HttpResponse httpResponse = BackendRequestHandler.newGETRequest(Uri.parse(context.getString(R.string.yoda_transport_uri)).buildUpon().appendPath(dealerId).build(), null, false);
        // A null response or any status of 400 or more goes straight to onError, without parsing
        // the body.
        if (httpResponse == null || httpResponse.code >= 400) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        } else {
            final TransportResponse transportResponse = gson.fromJson(httpResponse.text, TransportResponse.class);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An empty body parses to null, and a response without the list leaves the
                    // field null. Both are reported as errors, while an empty list is passed on as
                    // a success.
                    if (transportResponse == null || transportResponse.transportationOptions == null) {
                        listener.onError();
                    } else {
                        listener.onTransportLoaded(dealerId, transportResponse.transportationOptions);
                    }
                }
            });
        }
    }

    /**
     * Both callbacks run on the main thread, and onError carries no status code, unlike
     * BookingTask.
     */
    public interface TransportLoadListener {
        void onTransportLoaded(String dealerId, ArrayList<TransportOption> transportationOptions);
        void onError();
    }
}

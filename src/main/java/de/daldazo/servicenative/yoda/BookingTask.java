/*
 * Sends a Booking to the backend as a JSON PUT request on a background thread and reports the
 * outcome on the main thread. start spawns a new thread for each call. run serializes the booking
 * with dates written as year-month-day and sends it. It then posts either onBookingSuccess or
 * onBookingError through a main-looper Handler, so listeners may touch views.
 */
package de.daldazo.servicenative.yoda;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.HttpResponse;
import de.daldazo.servicenative.yoda.model.Booking;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BookingTask implements Runnable {

    final Context context;
    final Booking booking;
    final BookingListener listener;
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    public BookingTask(Context context, Booking booking, BookingListener listener) {
        this.context = context;
        this.booking = booking;
        this.listener = listener;
    }

    public static void start(Context context, Booking booking, BookingListener listener) {
        new Thread(new BookingTask(context, booking, listener)).start();
    }

    @Override
    public void run() {
        // buildUpon().build() adds nothing to the parsed URI. The booking goes only in the body.
        Uri uri = Uri.parse(context.getString(R.string.yoda_book_uri)).buildUpon().build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(booking));
        final HttpResponse httpResponse = BackendRequestHandler.newPutRequest(uri, null, body, false);
        // A null response counts as a failure and is reported with code -1. Any status of 400 or
        // more passes its own code, e.g. 409. Lower codes count as success, and the response body
        // is never read.
        if (httpResponse == null || httpResponse.code >= 400) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onBookingError(booking, httpResponse == null ? -1 : httpResponse.code);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onBookingSuccess(booking);
                }
            });
        }
    }

    /**
     * Both callbacks run on the main thread and receive the same Booking object that was sent.
     */
    public interface BookingListener {
        void onBookingSuccess(Booking booking);
        void onBookingError(Booking booking, int code);
    }
}

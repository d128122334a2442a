/*
 * Fetches the Month data for one dealer and month from the backend on a background thread, then
 * hands the parsed result, or an error, to a listener on the main thread. The month is zero-based
 * when passed in and when reported back. It becomes one-based only in the URL path. Responses are
 * parsed with the same year-month-day date format that BookingTask uses to write dates.
 */
package de.daldazo.servicenative.yoda;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.utils.HttpResponse;
import de.daldazo.servicenative.yoda.model.Month;

public class MonthLoadTask implements Runnable {

    final Context context;
    final String dealerId;
    final int year;
    final int month;
    final MonthLoadListener listener;
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    public MonthLoadTask(Context context, String dealerId, int year, int month, MonthLoadListener listener) {
        this.context = context;
        this.dealerId = dealerId;
        this.year = year;
        this.month = month;
        this.listener = listener;
    }

    public static void start(Context context, String dealerId, int year, int month, MonthLoadListener listener) {
        new Thread(new MonthLoadTask(context, dealerId, year, month, listener)).start();
    }

    @Override
    public void run() {
        // The path is base/dealerId/year/month+1, so month 0 becomes segment "1" and month 11
        // becomes "12".
        Uri uri = Uri.parse(context.getString(R.string.yoda_month_uri)).buildUpon().appendPath(dealerId).appendPath(String.valueOf(year)).appendPath(String.valueOf(month + 1)).build();
        HttpResponse httpResponse = BackendRequestHandler.newGETRequest(uri, null, false);
        if (httpResponse == null || httpResponse.code >= 400) {
            // For a null response this logs "error: null". Otherwise the response object's fields
            // are dumped as JSON.
            Log.e("MonthLoadTask", "error: " + gson.toJson(httpResponse));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        } else {
            // Parsing runs on the worker thread, so only the finished object is handed to the main
            // thread.
            final Month monthObject = gson.fromJson(httpResponse.text, Month.class);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An empty body parses to null and is reported as an error. The listener gets
                    // the same zero-based month that was passed in.
                    if (monthObject == null) {
                        listener.onError();
                    } else {
                        listener.onMonthLoaded(dealerId, year, month, monthObject);
                    }
                }
            });
        }
    }

    public interface MonthLoadListener {
        void onMonthLoaded(String dealerId, int year, int month, Month monthObject);
        void onError();
    }
}

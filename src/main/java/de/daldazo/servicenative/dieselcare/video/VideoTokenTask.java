/*
 * Fetches a video token from the diesel_care backend on a new thread and hands the raw response
 * body to a VideoTokenListener, or calls its onError on failure. It never stores the token itself;
 * VIDEO_TOKEN is the preference key its callers use.
 */
package de.daldazo.servicenative.dieselcare.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import okhttp3.Credentials;
import okhttp3.Headers;

public class VideoTokenTask implements Runnable, BackendRequestHandler.RequestListener {
    public static final String VIDEO_TOKEN = "video_token";

    final Context mContext;
    final VideoTokenListener mListener;

    public static void start(Context context, VideoTokenListener listener) {
        new Thread(new VideoTokenTask(context, listener)).start();
    }

    /**
     * Private, so instances are only made and started through start.
     */
    private VideoTokenTask(Context context, VideoTokenListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(mContext.getString(R.string.diesel_care_url_base) + mContext.getString(R.string.diesel_care_url_kewego_token));

        String authorizationValue = Credentials.basic(mContext.getString(R.string.diesel_care_user), mContext.getString(R.string.diesel_care_pass));

        // set replaces any existing Authorization value; this is the only header sent, carrying
        // Basic credentials from the user and password resources.
        Headers headers = new Headers.Builder()
                .set("Authorization", authorizationValue)
                .build();
        BackendRequestHandler.sendGETRequest(uri, headers, 0, false, this);
    }

    @Override
    public void onHandleResponse(String response, int what) {
        mListener.onVideoToken(response);
    }

    @Override
    public void onHandleCache(String response, int what) {
        // A cached body is passed on exactly like a fresh one, so listeners cannot tell the two
        // apart.
        onHandleResponse(response, what);
    }

    @Override
    public void onHandleError(String response, Throwable tr, int what) {
        Log.e("VideoTokenTask", "response: " + response, tr);
        mListener.onError();
    }


    public interface VideoTokenListener {
        void onVideoToken(String token);

        void onError();
    }
}

/*
 * Resolves a streaming URL for a video sig on a background thread and reports it on the main
 * thread. run first tries the token cached in shared preferences with a HEAD request. Without a
 * token, or when the check fails, it starts VideoTokenTask, whose onVideoToken or onError callback
 * finishes the job. The fresh token is stored only once its URL passes the check.
 */
package de.daldazo.servicenative.dieselcare.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.BackendRequestHandler;

public class VideoUrlTask implements Runnable, VideoTokenTask.VideoTokenListener {

    private final Uri mStreamUri;

    final Context mContext;
    final Handler mHandler;
    final SharedPreferences mPrefs;
    final VideoUrlListener mListener;
    final String mSig;

    /**
     * Starts the task on a new thread, passing id through as the sig.
     */
    public static void start(Context context, String id, VideoUrlListener listener) {
        new Thread(new VideoUrlTask(context, id, listener)).start();
    }

    public VideoUrlTask(Context context, String sig, VideoUrlListener listener) {
        mContext = context;
        // Tied to the main looper, so every listener call runs on the main thread whichever thread
        // calls back.
        mHandler = new Handler(Looper.getMainLooper());
        mSig = sig;
        mListener = listener;
        // This is the base stream URL with a fixed format parameter; appToken and then sig are
        // appended for each check.
        mStreamUri = Uri.parse(context.getString(R.string.backend_host) + "/video/getStream?format=iphone");
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void run() {
        String token = mPrefs.getString(VideoTokenTask.VIDEO_TOKEN, null);
        if (token != null) {
            final Uri uri = mStreamUri
                    .buildUpon()
                    .appendQueryParameter("appToken", token)
                    .appendQueryParameter("sig", mSig)
                    .build();
            if (BackendRequestHandler.testHeadRequest(uri, null)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onVideoUrl(uri, mSig);
                    }
                });
                // Returning here stops a cached token that still works from triggering a new token
                // request.
                return;
            }
        }
        VideoTokenTask.start(mContext, this);
    }

    @Override
    public void onVideoToken(String token) {
        final Uri uri = mStreamUri
                .buildUpon()
                .appendQueryParameter("appToken", token)
                .appendQueryParameter("sig", mSig)
                .build();
        if (BackendRequestHandler.testHeadRequest(uri, null)) {
            mPrefs.edit().putString(VideoTokenTask.VIDEO_TOKEN, token).apply();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onVideoUrl(uri, mSig);
                }
            });
        } else {
            // A new token that fails the check is reported the same way as a token fetch error.
            onError();
        }
    }

    @Override
    public void onError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoError(mSig);
            }
        });
    }

    public interface VideoUrlListener {
        void onVideoUrl(Uri uri, String sig);

        void onVideoError(String sig);
    }
}

/*
 * Resolves a thumbnail URL for a video sig on a background thread and reports it to a listener on
 * the main thread. run first tries the token cached in shared preferences with a HEAD request. If
 * there is no token or the check fails, it starts VideoTokenTask, which calls back onVideoToken or
 * onError. A fresh token is saved only after its URL passes the HEAD check.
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

public class ThumbUrlTask implements Runnable, VideoTokenTask.VideoTokenListener {

    private final Uri mThumbnailUri;

    final Context mContext;
    final Handler mHandler;
    final SharedPreferences mPrefs;
    final ThumbUrlListener mListener;
    final String mSig;

    /**
     * Runs the task on a new thread; the id argument becomes the sig query parameter.
     */
    public static void start(Context context, String id, ThumbUrlListener listener) {
        new Thread(new ThumbUrlTask(context, id, listener)).start();
    }

    public ThumbUrlTask(Context context, String sig, ThumbUrlListener listener) {
        mContext = context;
        // Bound to the main looper explicitly, so the task can be built on any thread while
        // listener calls still land on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mSig = sig;
        mListener = listener;
        // This is the base thumbnail URL; each check appends appToken and then sig after
        // size=large.
        mThumbnailUri = Uri.parse(context.getString(R.string.backend_host) + "/video/getThumbnail?size=large");
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void run() {
        String token = mPrefs.getString(VideoTokenTask.VIDEO_TOKEN, null);
        if (token != null) {
            final Uri uri = mThumbnailUri
                    .buildUpon()
                    .appendQueryParameter("appToken", token)
                    .appendQueryParameter("sig", mSig)
                    .build();
            // A failed check falls through to fetching a new token rather than reporting an error.
            if (BackendRequestHandler.testHeadRequest(uri, null)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onThumbUrl(uri, mSig);
                    }
                });
                return;
            }
        }
        VideoTokenTask.start(mContext, this);
    }

    @Override
    public void onVideoToken(String token) {
        final Uri uri = mThumbnailUri
                .buildUpon()
                .appendQueryParameter("appToken", token)
                .appendQueryParameter("sig", mSig)
                .build();
        if (BackendRequestHandler.testHeadRequest(uri, null)) {
            // Only a token whose URL passed the check replaces the stored one.
            mPrefs.edit().putString(VideoTokenTask.VIDEO_TOKEN, token).apply();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onThumbUrl(uri, mSig);
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onThumbError(mSig);
                }
            });
        }
    }

    @Override
    public void onError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onThumbError(mSig);
            }
        });
    }

    public interface ThumbUrlListener {
        void onThumbUrl(Uri uri, String sig);

        void onThumbError(String sig);
    }
}

/*
 * Fetches the backend affection result for a VIN on a worker thread and posts it to a listener on
 * the main thread. start keeps the latest task in a static field and, when cash is set, reuses it
 * for the same VIN unless its last run erred, only swapping the listener.
 */
package de.daldazo.servicenative.dieselcare;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Affection;

import java.io.IOException;

public class IssueTask implements Runnable {

    private static IssueTask sTask;

    public static void start(final String vin, final IssueListener issueListener, final boolean cash) {
        if (vin != null) {
            // Example: after an error-free run for "A", start("A", l, true) just swaps the
            // listener, while a different VIN, cash false or an earlier error starts a new thread.
            if (!cash || sTask == null || !vin.equals(sTask.mVin) || sTask.mError) {
                sTask = new IssueTask(vin, issueListener);
                new Thread(sTask).start();
            } else
                sTask.setIssueListener(issueListener);
        }
    }

    private final String mVin;
    private IssueListener mIssueListener;
    private Affection mAffection;
    /**
     * Volatile because they are written on the worker thread and read by start on the caller's
     * thread.
     */
    private volatile boolean mError, mNotAvailable;
    /** Main thread only: set once the posted onIssue has run; later listeners get the result directly. */
    private boolean mDelivered;

    private IssueTask(String vin, IssueListener issueListener) {
        mVin = vin;
        mIssueListener = issueListener;
    }

    @Override
    public void run() {
        mError = false;
        mNotAvailable = false;
        try {
            mAffection = BackendServiceHandler.checkAffection(mVin);
        } catch (IOException e) {
            e.printStackTrace();
            mNotAvailable = true;
        }
        // mAffection stays null when the call throws or returns null, and mNotAvailable then tells
        // the listener whether an IOException was the cause.
        if (mAffection == null) {
            mError = true;
            if (mIssueListener != null)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mIssueListener.onIssueError(mVin, mNotAvailable);
                    }
                });
        } else {
            // An Affection without a vin still goes to onIssue but counts as an error, so the next
            // cached start fetches again.
            mError = TextUtils.isEmpty(mAffection.vin);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mDelivered = true;
                    if (mIssueListener != null)
                        mIssueListener.onIssue(mVin, mAffection);
                }
            });
        }
    }

    public void setIssueListener(IssueListener issueListener) {
        mIssueListener = issueListener;
        if (mDelivered && issueListener != null)
            issueListener.onIssue(mVin, mAffection);
    }

    public interface IssueListener {
        void onIssue(String vin, Affection affection);

        void onIssueError(String vin, boolean notAvailable);
    }
}

package de.daldazo.servicenative.parking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when a scroll starts and when it ends, so the map inside can
 * be swapped for a snapshot while the page moves. A scroll ends once the finger is up and the
 * position has not changed for SETTLE_MILLIS.
 */
public class SnapshotScrollView extends ScrollView {

    public interface OnScrollTouchListener {
        void onScrollStart();

        void onScrollEnd();
    }

    private static final long SETTLE_MILLIS = 100;

    private OnScrollTouchListener mListener;
    private boolean mScrolling;
    private boolean mTouching;

    private final Runnable mScrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (mScrolling && !mTouching) {
                mScrolling = false;
                mListener.onScrollEnd();
            }
        }
    };

    public SnapshotScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollTouchListener(OnScrollTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // A fling keeps changing the position and so pushes the end further back.
                removeCallbacks(mScrollEndCheck);
                postDelayed(mScrollEndCheck, SETTLE_MILLIS);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mScrolling) {
            mScrolling = true;
            mListener.onScrollStart();
        }
        removeCallbacks(mScrollEndCheck);
        postDelayed(mScrollEndCheck, SETTLE_MILLIS);
    }
}

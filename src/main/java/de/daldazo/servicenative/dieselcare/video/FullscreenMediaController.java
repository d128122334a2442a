package de.daldazo.servicenative.dieselcare.video;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

import de.daldazo.servicenative.R;

/**
 * MediaController with an extra full screen button. The button asks the listener to show the
 * given uri full screen.
 */
public class FullscreenMediaController extends MediaController {

    private OnMediaControllerInteractionListener mListener;
    private Uri mUri;
    private Button mFullScreenButton;

    public FullscreenMediaController(Context context) {
        super(context);
    }

    public void setListener(OnMediaControllerInteractionListener listener, Uri uri) {
        mListener = listener;
        mUri = uri;
    }

    /**
     * The controller removes all its views and builds them again here, so the button is added
     * again after each call.
     */
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        if (mFullScreenButton == null) {
            mFullScreenButton = new Button(getContext());
            mFullScreenButton.setText(R.string.diesel_care_video_full_screen);
            mFullScreenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    mListener.onRequestFullScreen(mUri);
                }
            });
        }
        addView(mFullScreenButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public interface OnMediaControllerInteractionListener {
        void onRequestFullScreen(Uri uri);
    }
}

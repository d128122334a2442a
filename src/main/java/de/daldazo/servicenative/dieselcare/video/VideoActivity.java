/*
 * Shows a full-screen VideoView with standard media controls and starts playing the URI from the
 * launching intent's data.
 */
package de.daldazo.servicenative.dieselcare.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;

/**
 * Plays the video given as the intent data full screen.
 */
public class VideoActivity extends Activity {

    @BindView(R.id.video)
    VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so that the layout is created without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_activity);
        ButterKnife.bind(this);

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the controls over it.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(getIntent().getData());
        // Calling start before the video is prepared is allowed. VideoView remembers the request
        // and starts playback once it is prepared.
        mVideoView.start();
    }
}

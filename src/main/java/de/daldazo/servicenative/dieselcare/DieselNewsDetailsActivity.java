/*
 * Shows one diesel news article that a loader fetches from the URL in the launching intent, then
 * fills in the date, headline and body text and picks a media layout: a video poster with a play
 * button, an image only, or no media frame. Thumbnail and stream URLs come back asynchronously
 * through the ThumbUrlTask and VideoUrlTask listener callbacks. Each callback compares its
 * signature with the current article's video id and drops answers for any other id. Tapping play,
 * or the retry action of the error snackbar, requests the stream URL, and a full-screen request
 * from the media controller hands the URI to VideoActivity. onLoadFinished must have set
 * mDieselNews before any of these callbacks or clicks run, because they dereference it.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.DieselNewsDetailsLoader;
import de.daldazo.servicenative.dieselcare.model.DieselNews;
import de.daldazo.servicenative.dieselcare.video.FullscreenMediaController;
import de.daldazo.servicenative.dieselcare.video.ThumbUrlTask;
import de.daldazo.servicenative.dieselcare.video.VideoActivity;
import de.daldazo.servicenative.dieselcare.video.VideoUrlTask;
import de.daldazo.servicenative.utils.HtmlUtils;
import de.daldazo.servicenative.utils.SnackbarUtils;

public class DieselNewsDetailsActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<DieselNews>, ThumbUrlTask.ThumbUrlListener, VideoUrlTask.VideoUrlListener, FullscreenMediaController.OnMediaControllerInteractionListener, View.OnClickListener {

    /**
     * Intent extra key for the article URL: onCreateLoader reads it and DieselNewsViewHolder fills
     * it.
     */
    public static final String DIESEL_NEWS_URL = "diesel_news_url";

    @BindView(R.id.date) TextView mDate;
    @BindView(R.id.header) TextView mHeader;
    @BindView(R.id.text) TextView mText;
    @BindView(R.id.image) ImageView mImage;
    @BindView(R.id.play) ImageView mPlay;
    @BindView(R.id.video) VideoView mVideo;
    @BindView(R.id.frame) View mFrame;

    private DieselNews mDieselNews;
    /**
     * Created once in onCreate and attached to mVideo; onVideoUrl gives it the stream URL, which
     * it later passes to onRequestFullScreen.
     */
    private FullscreenMediaController mMediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_news_details);

        ButterKnife.bind(this);

        mMediaController = new FullscreenMediaController(this);
        mVideo.setMediaController(mMediaController);

        setTitle(R.string.diesel_care_news_title);

        // Loader id 0 with no arguments, since the URL is read from the intent in onCreateLoader;
        // initLoader reuses an existing loader with the same id, so a recreated activity gets the
        // cached result instead of a new load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<DieselNews> onCreateLoader(int id, Bundle args) {
        // May be null if the extra is missing; it is passed to the loader unchanged.
        String newsStringUrl = getIntent().getStringExtra(DIESEL_NEWS_URL);
        return new DieselNewsDetailsLoader(this, newsStringUrl);
    }

    @Override
    public void onLoadFinished(Loader<DieselNews> loader, DieselNews dieselNews) {
        // A null result leaves the views and mDieselNews as they were.
        if (dieselNews != null) {
            mDieselNews = dieselNews;
            mDate.setText(getString(R.string.diesel_care_news_date_s, dieselNews.date));
            mHeader.setText(HtmlUtils.fromHtml(dieselNews.teaser.headline));
            // Body text uses the first content block's copy; it falls back to the teaser copy when
            // content is null or that copy is empty.
            mText.setText(HtmlUtils.fromHtml(dieselNews.content != null && !TextUtils.isEmpty(dieselNews.content.get(0).copy) ? dieselNews.content.get(0).copy : dieselNews.teaser.copy));
            // Stops any playback from an earlier delivery before the media area is rebuilt.
            mVideo.stopPlayback();

            // A null content hides the media frame whatever the video id or image URL is;
            // otherwise a video id wins over an image, an image alone is shown without play, and
            // neither hides the frame.
            if(dieselNews.content == null) {
                mFrame.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(dieselNews.getVideoId())) {
                mFrame.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.VISIBLE);
                // Clears the previous picture so nothing stale shows while the new image or
                // thumbnail loads.
                mImage.setImageResource(android.R.color.transparent);
                mVideo.setVisibility(View.VISIBLE);
                // A configured image serves as the poster; only when it is empty is a thumbnail
                // requested for the video id, answered in onThumbUrl or onThumbError.
                if(!TextUtils.isEmpty(mDieselNews.getImageUrl(this))) {
                    Picasso.with(this).load(mDieselNews.getImageUrl(this)).into(mImage);
                } else {
                    ThumbUrlTask.start(this, dieselNews.getVideoId(), this);
                }
            } else if (!TextUtils.isEmpty(dieselNews.getImageUrl(this))) {
                mFrame.setVisibility(View.VISIBLE);
                mPlay.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(android.R.color.transparent);
                mVideo.setVisibility(View.GONE);
                Picasso.with(this).load(mDieselNews.getImageUrl(this)).into(mImage);
            } else {
                mFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<DieselNews> loader) {

    }

    @Override
    public void onThumbUrl(Uri url, String sig) {
        // Ignores answers for any other video id, for example a late thumbnail after a new article
        // was delivered.
        if(sig.equals(mDieselNews.getVideoId())) {
            Picasso.with(this).load(url).fit().centerCrop().into(mImage);
        }
    }

    @Override
    public void onThumbError(String sig) {
        if(sig.equals(mDieselNews.getVideoId())) {
            // Without a thumbnail the whole media frame is hidden, play button included.
            mFrame.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.play)
    void onPlayClick() {
        // Hidden so the play button cannot be tapped again while the URL request runs;
        // onVideoError shows it again.
        mPlay.setVisibility(View.GONE);
        VideoUrlTask.start(this, mDieselNews.getVideoId(), this);
    }

    @Override
    public void onVideoUrl(Uri url, String sig) {
        if (sig.equals(mDieselNews.getVideoId())) {
            // The controller keeps the URL so a full-screen request can reopen the same stream.
            mMediaController.setListener(this, url);
            // The poster is hidden so the video surface takes its place in the frame.
            mImage.setVisibility(View.GONE);
            mVideo.setVisibility(View.VISIBLE);
            mVideo.setVideoURI(url);
            mVideo.start();
        }
    }

    @Override
    public void onVideoError(String sig) {
        if(sig.equals(mDieselNews.getVideoId())) {
            mPlay.setVisibility(View.VISIBLE);
            // The retry action uses this activity as its click listener, which leads back to
            // onPlayClick.
            SnackbarUtils.SnackbarTextColor(Snackbar.make(mVideo, android.R.string.VideoView_error_text_unknown, Snackbar.LENGTH_LONG).setAction(R.string.common_retry, this)).show();
        }
    }

    @Override
    public void onRequestFullScreen(Uri uri) {
        // Opens the stream in VideoActivity with the URI as intent data; the inline player is not
        // stopped here.
        Intent intent = new Intent(this, VideoActivity.class);
        intent.setData(uri);
        startActivity(intent);
    }

    // Retry action of the video error snackbar
    @Override
    public void onClick(View v) {
        onPlayClick();
    }
}

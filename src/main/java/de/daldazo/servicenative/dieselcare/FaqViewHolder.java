/*
 * Row holder for one FAQ answer with optional media: it shows the answer text and chooses a video
 * poster with a play button, an image only, or no media frame. Thumbnail and stream URLs arrive
 * asynchronously through the ThumbUrlTask and VideoUrlTask callbacks. Because the holder is
 * recycled, each callback compares its signature with the bound item's video id and ignores
 * answers for any other id. onBind must run before any callback or click, since they use mItem and
 * mActivity. A full-screen request from the media controller opens VideoActivity from the bound
 * activity, and close stops any inline playback.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.model.FAQItem;
import de.daldazo.servicenative.dieselcare.video.FullscreenMediaController;
import de.daldazo.servicenative.dieselcare.video.ThumbUrlTask;
import de.daldazo.servicenative.dieselcare.video.VideoActivity;
import de.daldazo.servicenative.dieselcare.video.VideoUrlTask;
import de.daldazo.servicenative.utils.HtmlUtils;
import de.daldazo.servicenative.utils.SnackbarUtils;

public class FaqViewHolder extends RecyclerView.ViewHolder
        implements ThumbUrlTask.ThumbUrlListener, VideoUrlTask.VideoUrlListener, FullscreenMediaController.OnMediaControllerInteractionListener, View.OnClickListener {

    @BindView(R.id.answer) TextView mAnswer;
    @BindView(R.id.video) VideoView mVideo;
    @BindView(R.id.image) ImageView mImage;
    @BindView(R.id.play) ImageView mPlay;
    @BindView(R.id.frame) View mFrame;

    Activity mActivity;

    int mPosition = -1;

    FAQItem mItem;

    FullscreenMediaController mMediaController;

    /**
     * The controller is created once per holder and stays attached to mVideo across rebinds; it
     * uses the item view's Context.
     */
    public FaqViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        mMediaController = new FullscreenMediaController(itemView.getContext());
        mVideo.setMediaController(mMediaController);
    }

    public void onBind(Activity activity, FAQItem item, int position) {
        mActivity = activity;
        mPosition = position;
        mItem = item;

        // Stops the previously bound item's video so that a recycled row does not keep playing it.
        if(mVideo.isPlaying()) {
            mVideo.stopPlayback();
        }

        mAnswer.setText(HtmlUtils.fromHtml(item.answer));

        mImage.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.getVideoId())) {
            mImage.setVisibility(View.VISIBLE);
            mFrame.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.VISIBLE);
            // The video surface stays hidden until onVideoUrl delivers a stream; until then the
            // poster or thumbnail fills the frame.
            mVideo.setVisibility(View.GONE);
            // Cleared so a recycled row does not show the previous item's picture while the new
            // one loads.
            mImage.setImageResource(android.R.color.transparent);
            // An image URL, when present, serves as the poster; only without one is a thumbnail
            // fetched for the video id.
            if(TextUtils.isEmpty(item.getImageUrl(mActivity))) {
                ThumbUrlTask.start(itemView.getContext(), item.getVideoId(), this);
            } else {
                Picasso.with(itemView.getContext()).load(item.getImageUrl(mActivity)).into(mImage);
            }
        } else if (!TextUtils.isEmpty(item.getImageUrl(mActivity))) {
            mImage.setVisibility(View.VISIBLE);
            mFrame.setVisibility(View.VISIBLE);
            mPlay.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);
            mImage.setImageResource(android.R.color.transparent);
            Picasso.with(itemView.getContext()).load(item.getImageUrl(mActivity)).into(mImage);
        } else {
            // Neither a video nor an image: every media view is hidden and only the answer text
            // remains.
            mPlay.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            mFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onThumbUrl(Uri url, String sig) {
        // Example: the row requests a thumbnail for item A and is then rebound to item B before
        // the answer comes; A's signature no longer matches, so B's image is left alone.
        if(sig.equals(mItem.getVideoId())) {
            Picasso.with(itemView.getContext()).load(url).fit().centerCrop().into(mImage);
        }
    }

    @Override
    public void onThumbError(String sig) {
        if(sig.equals(mItem.getVideoId())) {
            // The whole media area is hidden, play button included, so an item whose thumbnail
            // fails shows text only.
            mPlay.setVisibility(View.GONE);
            mVideo.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            mFrame.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.play)
    void onPlayClick() {
        // Hidden to block repeated requests while the URL loads; onVideoError shows it again.
        mPlay.setVisibility(View.GONE);
        VideoUrlTask.start(itemView.getContext(), mItem.getVideoId(), this);
    }

    @Override
    public void onVideoUrl(Uri url, String sig) {
        if(sig.equals(mItem.getVideoId())) {
            // The controller keeps the URL so a full-screen request can reopen the same stream.
            mMediaController.setListener(this, url);
            mVideo.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            mVideo.setVideoURI(url);
            mVideo.start();
        }
    }

    @Override
    public void onVideoError(String sig) {
        if(sig.equals(mItem.getVideoId())) {
            mPlay.setVisibility(View.VISIBLE);
            // The snackbar is anchored to mVideo, and its retry action comes back through onClick
            // to onPlayClick.
            SnackbarUtils.SnackbarTextColor(Snackbar.make(mVideo, android.R.string.VideoView_error_text_unknown, Snackbar.LENGTH_LONG).setAction(R.string.common_retry, this)).show();
        }
    }

    /**
     * Only stops playback; views keep their visibility, so a stopped video surface stays shown
     * until the next onBind.
     */
    public void close() {
        if(mVideo.isPlaying()) {
            mVideo.stopPlayback();
        }
    }

    @Override
    public void onRequestFullScreen(Uri uri) {
        // Uses the activity from the last onBind, so a full-screen request before any bind has no
        // activity to start from.
        Intent intent = new Intent(mActivity, VideoActivity.class);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    // Retry action of the video error snackbar
    @Override public void onClick(View v) {
        onPlayClick();
    }
}

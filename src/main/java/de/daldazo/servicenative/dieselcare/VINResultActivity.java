/*
 * Shows the result of a diesel-care VIN check. The VIN from the launching intent starts a vehicle
 * lookup, and onVehicle starts the issue lookup. onIssue then fills the texts, optional video
 * block and buttons from one of four states. The mVehicle and mAffection fields set by these
 * callbacks are read later by the click handlers, so those handlers assume both lookups have
 * succeeded. The appointment button leads either to dealer search or, after login, to a
 * notification sign-up popup. Register callbacks drive the shared progress dialog, and a flag set
 * in onSaveInstanceState postpones that popup until onResume.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.dieselcare.jar.BackendServiceHandler;
import de.daldazo.servicenative.dieselcare.jar.model.Affection;
import de.daldazo.servicenative.dieselcare.jar.model.Vehicle;
import de.daldazo.servicenative.dieselcare.video.FullscreenMediaController;
import de.daldazo.servicenative.dieselcare.video.ThumbUrlTask;
import de.daldazo.servicenative.dieselcare.video.VideoActivity;
import de.daldazo.servicenative.dieselcare.video.VideoUrlTask;
import de.daldazo.servicenative.utils.HtmlUtils;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.vwprofile.LoginHandler;

public class VINResultActivity
        extends BaseActivity
        implements
        VehicleTask.VehicleListener,
        IssueTask.IssueListener,
        ThumbUrlTask.ThumbUrlListener,
        VideoUrlTask.VideoUrlListener,
        MediaPlayer.OnErrorListener,
        FullscreenMediaController.OnMediaControllerInteractionListener,
        View.OnClickListener,
        LoginHandler.LoginListener,
        RegisterVinTask.RegisterListener
{
    /**
     * Intent extra key for the VIN; it is also the argument key handed to the notification popup
     * fragment.
     */
    public static final String VIN = "vin";
    /**
     * Tint laid over the vehicle image when the lookup reports that no real photo exists.
     */
    @BindColor(R.color.silhouette_grey)
    int silhouetteGrey;
    /**
     * Created by toggleProgress(true); the register callbacks also use it to tell whether a
     * registration result is still awaited.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.car_specs)
    TextView mCarSpecs;
    @BindView(R.id.top_header)
    TextView mTopHeader;
    @BindView(R.id.top_text)
    TextView mTopText;
    @BindView(R.id.signature)
    TextView mSignatureText;
    @BindView(R.id.appointment_stay_informed_button)
    Button mAppointmentButton;
    @BindView(R.id.bottom_header)
    TextView mBottomHeader;
    @BindView(R.id.bottom_text)
    TextView mBottomText;
    @BindView(R.id.faq_button)
    TextView mFAQButton;
    @BindView(R.id.video)
    VideoView mVideoView;
    @BindView(R.id.thumb)
    ImageView mThumbView;
    @BindView(R.id.play)
    ImageView mPlayView;
    @BindView(R.id.video_layout)
    View mVideoLayout;
    /**
     * Set by onVehicle; openDealerSearch reads its description, mkb, vin and brand key.
     */
    private Vehicle mVehicle;
    /**
     * Set by onIssue; the click handlers read active, repaired and the video list from it.
     */
    private Affection mAffection;
    private String mVin;
    /**
     * True from onSaveInstanceState until the next onResume, while showing a fragment would fail;
     * onLoginChange checks it.
     */
    private boolean afterOnSaveInstanceState;
    /**
     * Set when a login completes while state is saved, so that onResume shows the notification
     * popup later.
     */
    private boolean shouldShowNotificationPopUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diesel_care_vin_result_activity);
        // Binding has to come before any use of the view fields, including the error listener
        // below.
        ButterKnife.bind(this);

        mVideoView.setOnErrorListener(this);

        setTitle(R.string.diesel_care_vin_result_title);

        mVin = getIntent().getStringExtra(VIN);

        // First of two chained requests; a successful result arrives in onVehicle, which starts
        // the second.
        VehicleTask.start(this, mVin, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        afterOnSaveInstanceState = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing, so it is not left attached to the
        // destroyed window.
        toggleProgress(false);
        // Drops the listener that onAppointClick may have added, so a later login does not call
        // back into this finished activity.
        LoginHandler.removeLoginListener(this);
    }

    @Override
    public void onVehicle(final String vin, final Vehicle vehicle, final boolean realImage) {
        mVehicle = vehicle;

        // The image URL is sized to the view, so it is built only after layout, when width and
        // height are known.
        mImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the URL is built and the load started once rather than on
                // every redraw.
                mImage.getViewTreeObserver().removeOnPreDrawListener(this);

                try {
                    // For example, a view laid out at 1080 by 600 pixels asks for an image of that
                    // size.
                    String imageUrl = BackendServiceHandler.vehicleImageUrl(vehicle,
                            mImage.getWidth(), mImage.getHeight())
                            .toString();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.with(VINResultActivity.this).load(imageUrl).into(mImage);

                        // The grey tint marks a placeholder silhouette; a real photo has the
                        // filter cleared so it shows in its own colours.
                        Boolean silhouette = !realImage;
                        if (silhouette) {
                            mImage.setColorFilter(silhouetteGrey);
                        }
                        else {
                            mImage.clearColorFilter();
                        }
                    }
                }
                catch (Throwable e) {
                    // Any failure while building the URL or starting the load is only logged, and
                    // the image stays empty; returning true still lets the frame draw.
                    e.printStackTrace();
                }

                return true;
            }
        });

        mCarSpecs.setText(String.format("%1s %2s %3s",
                vehicle.description, vehicle.modelYear, vehicle.vin));

        // Second request of the chain; its result arrives in onIssue.
        IssueTask.start(vin, this, true);
    }

    @Override
    public void onVehicleError(String vin, boolean notFound) {
    }

    @Override
    public void onIssue(String vin, Affection affection) {
        mAffection = affection;

        // The video block appears only when the content lists at least one video, and only the
        // first one is used.
        if (mAffection.affectionContent.video != null &&
                mAffection.affectionContent.video.size() > 0) {
            String videoId = mAffection.affectionContent.video.get(0).videoId;

            String imageUrl = mAffection.affectionContent.getImageUrl(this);

            mVideoLayout.setVisibility(View.VISIBLE);
            // Without an image URL in the content, the thumbnail is fetched by video id, ending in
            // onThumbUrl or onThumbError.
            if (TextUtils.isEmpty(imageUrl)) {
                ThumbUrlTask.start(this, videoId, this);
            }
            else {
                Picasso.with(this).load(imageUrl).into(mThumbView);
            }
        }

        mAppointmentButton.setEnabled(affection.affected);

        // Each text is set only when present, so a missing part keeps whatever text the layout
        // already holds.
        if (affection.affectionContent.headline != null) {
            mTopHeader.setText(HtmlUtils.fromHtml(affection.affectionContent.headline));
        }

        if (affection.affectionContent.copy != null) {
            mTopText.setText(HtmlUtils.fromHtml(affection.affectionContent.copy));
        }

        if (affection.affectionContent.signature != null &&
                affection.affectionContent.signature.copy != null) {
            mSignatureText.setText(HtmlUtils.fromHtml(affection.affectionContent.signature.copy));
        }

        // Four states are tested in order: not affected, repaired, active campaign, and inactive.
        // repaired is a nullable Boolean, so null counts as not repaired. Only the active state
        // offers dealer search. The inactive state offers notification sign-up, and only when the
        // has_vw_profile flag is set.
        if (!affection.affected) {
            mBottomHeader.setVisibility(View.GONE);
            mBottomText.setVisibility(View.GONE);
            mFAQButton.setText(R.string.diesel_care_vin_check_faq_button);
            mAppointmentButton.setVisibility(View.GONE);
            mFAQButton.setVisibility(View.VISIBLE);
        }
        else if (Boolean.TRUE.equals(affection.repaired)) {
            mBottomHeader.setVisibility(View.GONE);
            mBottomText.setVisibility(View.GONE);
            mFAQButton.setVisibility(View.VISIBLE);
            mFAQButton.setText(R.string.diesel_care_vin_check_faq_button);
            mAppointmentButton.setVisibility(View.GONE);
            mBottomText.setVisibility(View.GONE);
        } // end if/else repaired
        else if (affection.active) {
            mFAQButton.setVisibility(View.VISIBLE);
            mFAQButton.setText(R.string.diesel_care_vin_result_faq_button);
            mAppointmentButton.setVisibility(View.VISIBLE);
            // The label depends on the profile flag, but the click always goes to dealer search
            // here because mAffection.active is true.
            mAppointmentButton.setText(getResources().getBoolean(R.bool.has_vw_profile) ?
                    R.string.diesel_care_vin_result_affected_yoda_button :
                    R.string.diesel_care_vin_result_affected_active_button);
            mBottomHeader.setText(R.string.diesel_care_vin_result_affected_active_title);
            mBottomHeader.setVisibility(View.VISIBLE);
            mBottomText.setText(R.string.diesel_care_vin_result_affected_active_message);
            mBottomText.setVisibility(View.VISIBLE);
        } // end if/else active
        else {
            mFAQButton.setText(R.string.diesel_care_vin_check_faq_button);
            mFAQButton.setVisibility(View.VISIBLE);
            // Inactive, unrepaired cases get the sign-up button only when the has_vw_profile flag
            // is set.
            mAppointmentButton.setVisibility(getResources()
                    .getBoolean(R.bool.has_vw_profile) ?
                    View.VISIBLE :
                    View.GONE);
            mAppointmentButton.setText(R.string.diesel_care_vin_result_affected_inactive_button);
            mBottomHeader.setText(R.string.diesel_care_vin_result_affected_inactive_title);
            mBottomHeader.setVisibility(View.VISIBLE);
            mBottomText.setText(R.string.diesel_care_vin_result_affected_inactive_message);
            mBottomText.setVisibility(View.VISIBLE);
        } // end if/else (!affection.active)
    }

    @Override
    public void onIssueError(String vin, boolean notFound) {
    }

    @OnClick(R.id.appointment_stay_informed_button)
    void onAppointClick() {
        // With an active campaign the button opens dealer search; otherwise it leads to
        // notification sign-up, with a login first when needed.
        if (mAffection.active) {
            openDealerSearch();
        }
        else {
            if (!LoginHandler.isLoggedIn()) {
                // The listener stays registered until onDestroy, and a completed login arrives in
                // onLoginChange.
                LoginHandler.addLoginListener(this);
                DialogFragment newFragment = (DialogFragment) DialogFragment.instantiate(
                        this, DieselCareProfilePopupFragment.class.getName());
                newFragment.show(getFragmentManager(), "DieselCareProfilePopupFragment");
            }
            else {
                // Already logged in, so the code takes the same path that a fresh login would
                // trigger.
                onLoginChange();
            }
        }
    }

    private void openDealerSearch() {
        // A caller may pass a prepared intent under EXTRA_INTENT to replace the default dealer
        // search screen; the extras below go onto whichever intent is used.
        Intent intent = (null == getIntent().getParcelableExtra("EXTRA_INTENT")) ?
                new Intent(this, DealerSearchActivity.class) :
                (Intent) getIntent().getParcelableExtra("EXTRA_INTENT");

        // The subject and body are built from the vehicle data; the last argument of the body is
        // an empty string.
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.diesel_care_vin_result_email_subject_s,
                mVehicle.description, mVehicle.vin));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.diesel_care_vin_result_email_text_s,
                mVehicle.description, mVehicle.mkb, mVehicle.vin, ""));

        // With the profile flag, dealer search gets its profile mode, the VIN and a brand code
        // mapped from the brand key; a key other than N or V adds no brand.
        if (getResources().getBoolean(R.bool.has_vw_profile)) {
            intent.putExtra(DealerSearchActivity.MODE, DealerSearchActivity.MODE_YODA);
            intent.putExtra("vin", mVin);
            switch (mVehicle.brand.key) {
                case "N":
                    intent.putExtra("brand", "vwn");
                    break;
                case "V":
                    intent.putExtra("brand", "pkw");
                    break;
                default:
                    break;
            }
        }
        startActivity(intent);
    }

    @OnClick(R.id.play)
    void onPlayClick() {
        // Hidden while the video URL is resolved; onVideoError or a player error shows it again.
        mPlayView.setVisibility(View.GONE);

        // Relies on onIssue having found at least one video, since the play control sits inside
        // the video block that is only shown then.
        String videoId = mAffection.affectionContent.video.get(0).videoId;

        VideoUrlTask.start(this, videoId, this);
    }

    @OnClick(R.id.faq_button)
    void onFAQClick() {
        Intent intent = new Intent(this, FaqActivity.class);

        // The VIN goes to the FAQ only for active, unrepaired cases, and a null repaired counts as
        // unrepaired.
        if (mAffection.active && !Boolean.TRUE.equals(mAffection.repaired)) {
            intent.putExtra("vin", mVin);
        }

        startActivity(intent);
    }

    @Override
    public void onThumbUrl(Uri uri, String videoId) {
        Picasso.with(this).load(uri).into(mThumbView);
    }

    @Override
    public void onThumbError(String videoId) {
        // Without a thumbnail, the whole video block is hidden.
        mVideoLayout.setVisibility(View.GONE);
    }

    @Override
    public void onVideoUrl(Uri uri, String videoId) {
        // The thumbnail is swapped for the player and playback starts at once; a fullscreen
        // request from the controller arrives in onRequestFullScreen with the same URI.
        mThumbView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        FullscreenMediaController mediaController = new FullscreenMediaController(this);
        mediaController.setListener(this, uri);
        mediaController.setAnchorView(mVideoView);

        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }

    @Override
    public void onVideoError(String videoId) {
        mPlayView.setVisibility(View.VISIBLE);

        // The retry action uses this activity as its click listener, and onClick restarts
        // onPlayClick.
        SnackbarUtils
                .SnackbarTextColor(
                        Snackbar
                                .make(mVideoView, android.R.string.VideoView_error_text_unknown,
                                        Snackbar.LENGTH_LONG)
                                .setAction(R.string.common_retry, this))
                .show();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mPlayView.setVisibility(View.VISIBLE);

        // Returning false leaves the error unhandled here, so VideoView's own error handling still
        // runs.
        return false;
    }

    @Override
    public void onRequestFullScreen(Uri uri) {
        // Fullscreen playback runs in a separate activity, which gets the stream URI as its intent
        // data.
        Intent videoIntent = new Intent(this, VideoActivity.class);
        videoIntent.setData(uri);

        startActivity(videoIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments may be shown again from here on.
        afterOnSaveInstanceState = false;

        // Show the pop-up that was postponed while the state was saved.
        if (shouldShowNotificationPopUp) {
            showNotificationPopUp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen resets the video block to thumbnail and play control and releases the
        // player, so playback must be started again with play.
        mThumbView.setVisibility(View.VISIBLE);
        mPlayView.setVisibility(View.VISIBLE);
        mVideoView.suspend();
        mVideoView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Reached only from the retry action of the video error snackbar.
        onPlayClick();
    }

    @Override
    public void onLoginChange() {
        // Logouts are ignored; only a logged-in state leads to the popup.
        if (LoginHandler.isLoggedIn()) {
            if (afterOnSaveInstanceState) {
                shouldShowNotificationPopUp = true;
            }
            else {
                showNotificationPopUp();
            }
        }
    }

    private void showNotificationPopUp() {
        Bundle bundle = new Bundle();
        // The popup fragment receives the VIN under the VIN key.
        bundle.putString(VIN, mVin);

        // Cleared before showing, so onResume does not show the same popup a second time.
        shouldShowNotificationPopUp = false;
        DialogFragment newFragment = (DialogFragment) DialogFragment.instantiate(
                this, DieselCareNotificationPopupFragment.class.getName(), bundle);
        newFragment.show(getFragmentManager(), "DieselCareNotificationPopupFragment");
    }

    public void showNotificationSuccess() {
        DialogFragment newFragment = (DialogFragment) DialogFragment.instantiate(
                this, NotificationSuccessDialogFragment.class.getName());
        newFragment.show(getFragmentManager(), "NotificationSuccessDialogFragment");
    }

    public void showNotificationError() {
        SnackbarUtils
                .SnackbarTextColor(
                        Snackbar
                                .make(mAppointmentButton,
                                        R.string.diesel_care_stay_informed_profile_dialog_error,
                                        Snackbar.LENGTH_LONG)).show();
    }

    @Override
    public void onLoginError() {
        SnackbarUtils
                .SnackbarTextColor(
                        Snackbar
                                .make(mAppointmentButton, R.string.common_profile_login_error,
                                        Snackbar.LENGTH_LONG)
                                .setAction(R.string.common_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LoginHandler.login(VINResultActivity.this, null);
                                    }
                                }))
                .show();
    }

    @Override
    public void onRegisterStart() {
        toggleProgress(true);
    }

    @Override
    public void onRegisterSuccess() {
        // A result is shown only while the dialog is still up. Because the dialog is cancelable, a
        // result that arrives after the user cancels it is dropped without a message.
        if (progressDialog != null && progressDialog.isShowing()) {
            toggleProgress(false);
            showNotificationSuccess();
        }
    }

    @Override
    public void onRegisterError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            toggleProgress(false);
            showNotificationError();
        }
    }

    /**
     * true always creates a new dialog and overwrites the field; false dismisses the current
     * dialog if there is one.
     */
    public void toggleProgress(boolean active) {
        if (active) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.common_dialog_loading_message));
            progressDialog.setCancelable(true);
        }
        else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

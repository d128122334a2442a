/*
 * Shows a thumbnail of a photo taken or picked through a chooser dialog, and on click opens the
 * full-size image in an external viewer. setBasePath must be called first: it turns on click
 * handling, and startTakePicture refuses to run without it. startTakePicture stores the request
 * code and shows PictureChooserDialogFragment. A matching onActivityResult hands the result intent
 * to an ImageResponseHandler sized to this view, deferred to onSizeChanged while the view has no
 * size. onFinished shows the thumbnail, keeps the full-size URI and reports both to the listener.
 */
package de.daldazo.servicenative.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import de.daldazo.servicenative.utils.ImageResponseHandler;
import de.daldazo.servicenative.utils.Utils;

/**
 * ImageView with a temporary photo as a thumbnail.
 * When clicked, the photo is displayed in the gallery or another app for viewing images.
 */

public class ChoosePictureImageView extends ImageView
        implements ImageResponseHandler.OnResponseListener, View.OnClickListener {
    /**
     * Receives the request code plus the thumbnail and full-size URIs as strings once processing
     * finishes.
     */
    public interface OnPhotoListener {
        void onPhotoFinished(int requestCode, String thumbPath, String bigPath);
    }

    private String mBasePath = null;
    /**
     * Result intent held back until the view has a non-zero size; cleared once it is handed on.
     */
    private Intent mData;
    /**
     * URI opened on click; while null, clicks do nothing.
     */
    private Uri mBigImageUri;
    /**
     * Set by startTakePicture; results carrying any other code are ignored.
     */
    private int mRequestCode;
    private OnPhotoListener mListener;

    public ChoosePictureImageView(Context context) {
        super(context);
    }

    public ChoosePictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChoosePictureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChoosePictureImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Start fetching thumbnail and full size photo after successfully taking a picture by camera
     * or choosing a photo.
     *
     * @param requestCode Helps to identify results if page has multiple {@code ChoosePictureImageView}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both a successful result and the code from the last startTakePicture call.
        if (resultCode == Activity.RESULT_OK && mRequestCode == requestCode) {
            int width = getWidth();
            int height = getHeight();

            if (width > 0 && height > 0) {
                startImageResponseHandler(width, height, data);
            } else {
                // ImageView isn't measured yet.
                // Saving the data to pass it to the ImageResponseHandler later,
                // when the ImageView finished his measure.
                mData = data;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the deferred result from onActivityResult the first time the view gets a real size.
        if (w > 0 && h > 0 && mData != null) {
            startImageResponseHandler(w, h, mData);
            mData = null;
        }
    }

    private void startImageResponseHandler(int width, int height, Intent data) {
        ImageResponseHandler imageResponseHandler =
                new ImageResponseHandler(getContext(), mBasePath, width, height, false, mRequestCode);
        imageResponseHandler.setOnResponseListener(this);
        imageResponseHandler.execute(data);
    }

    @Override
    public void onFinished(Bitmap thumbnail, Uri baseUri, Uri thumbUri, int requestCode) {
        mBigImageUri = baseUri;

        setImageBitmap(thumbnail);
        if (mListener != null) {
            // Concatenating with an empty string turns a null URI into the text null instead of
            // passing null.
            mListener.onPhotoFinished(requestCode, "" + thumbUri, "" + baseUri);
        }
    }

    public void setBigImagePath(String bigImagePath) {
        if (bigImagePath != null) {
            if (!URLUtil.isValidUrl(bigImagePath)) {
                bigImagePath = "file://" + bigImagePath;
            }
            mBigImageUri = Uri.parse(bigImagePath);
        }
    }

    public void setBasePath(String mBasePath) {
        this.mBasePath = mBasePath;
        // Clicks are handled only after a base path has been set.
        setOnClickListener(this);
    }

    public void setListener(OnPhotoListener listener) {
        this.mListener = listener;
    }

    public void startTakePicture(int requestCode) {
        this.mRequestCode = requestCode;
        // The request code is stored before this check, so it stays changed even when the call
        // throws.
        if (mBasePath == null) {
            throw new IllegalStateException("Base path can't be null");
        }
        Bundle args = new Bundle();
        args.putInt(PictureChooserDialogFragment.REQUEST_CODE, requestCode);
        DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(
                getContext(), PictureChooserDialogFragment.class.getName(), args);
        // The context is cast to Activity, so the view must sit in an Activity for the dialog to
        // show.
        dialogFragment.show(((Activity) getContext()).getFragmentManager(), "PictureChooserDialogFragment");
    }

    public void clear() {
        setImageBitmap(null);
        mBigImageUri = null;
        destroyDrawingCache();
    }

    public void onViewImageClick() {
        Context context = getContext();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(mBigImageUri, "image/*");

        // The viewer starts only when some app can handle the intent; otherwise the click does
        // nothing.
        if (Utils.isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (mBigImageUri != null) {
            onViewImageClick();
        }
    }
}

/*
 * Shows one kiosk item as a tile with an image, an optional title and short description, and opens
 * it on click. Image loading waits for a pre-draw pass so the tile's measured size is known, then
 * loads either a placeholder drawable or the thumbnail: from its URL with width and height query
 * parameters when online, from a stored file otherwise. The holder is itself the Picasso Target
 * and Callback, so results arrive in its own methods, which choose a scale type and toggle the
 * progress bar. A failed load retries from the stored file when it exists.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Item;
import de.daldazo.servicenative.model.ThumbnailStore;
import de.daldazo.servicenative.services.ConnectionCheckService;

import java.io.File;
import java.lang.ref.WeakReference;

public class KioskSectionViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener, Target, Callback {

    /**
     * Marker for an item without a thumbnail; onBindViewHolder writes it into the item so
     * onPreDraw loads the placeholder.
     */
    public static final String DEFAULT_IMAGE = "default";

    /**
     * Intent extra keys; KioskPageSliderActivity reads the title and the page URLs.
     */
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_DESCRIPTION = "DESCRIPTION";
    public static final String KEY_THUMBNAIL = "THUMBNAIL";
    public static final String KEY_SHORT_DESCRIPTION = "KEY_SHORT_DESCRIPTION";
    public static final String KEY_PAGE_URLS = "PAGE_URLS";
    public static final String KEY_ID = "ID";

    @BindView(R.id.image)
    ImageView mImage;

    /**
     * Nullable because a layout may lack these views; binding then leaves them null and the null
     * checks below skip them.
     */
    @Nullable
    @BindView(R.id.short_description)
    TextView mShortDescription;

    @Nullable
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * Held weakly, like in KioskSectionViewHolder, so the tile does not keep a closed activity
     * alive.
     */
    WeakReference<Activity> mReference;

    Item mItem;

    public KioskSectionViewHolderItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);
    }

    public void onBindViewHolder(Activity activity, Item item) {
        mReference = new WeakReference<>(activity);
        mItem = item;

        if (mTitle != null) {
            mTitle.setText(item.title);
        }
        if (mShortDescription != null) {
            mShortDescription.setText(item.short_description);
        }

        // The marker is written back into the item itself, so later binds and onPreDraw see it.
        if (item.thumbnail == null) item.thumbnail = DEFAULT_IMAGE;

        // The image tag holds the thumbnail last requested for this view, so rebinding the same
        // item does not reload; a new thumbnail registers the pre-draw listener once.
        if (!item.thumbnail.equals(mImage.getTag())) {
            mImage.setVisibility(View.VISIBLE);
            mImage.setTag(item.thumbnail);
            mImage.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = mReference == null ? null : mReference.get();
        if (activity != null) {

            if ("link".equals(mItem.type)) {
                // If this is an external link we show the dialog fragment to leave the app.
                final Bundle args = new Bundle();
                args.putString("link", mItem.link);
                DialogFragment newFragment = (DialogFragment) DialogFragment.instantiate(activity, LeaveDialogFragment.class.getName(), args);
                newFragment.show(activity.getFragmentManager(), "LeaveDialogFragment");

            } else {
                // Otherwise we show the pages in the KioskPageSliderActivity.
                Intent pagerIntent = new Intent(activity, KioskPageSliderActivity.class);
                pagerIntent.putExtra(KEY_TITLE, mItem.title);
                // The slider reads this extra with getStringArrayListExtra.
                pagerIntent.putExtra(KEY_PAGE_URLS, mItem.pngs);
                pagerIntent.putExtra(KEY_THUMBNAIL, mItem.thumbnail);
                pagerIntent.putExtra(KEY_SHORT_DESCRIPTION, mItem.short_description);
                pagerIntent.putExtra(KEY_DESCRIPTION, mItem.description);
                activity.startActivity(pagerIntent);
            }

        }
    }

    @Override
    public boolean onPreDraw() {
        // Runs on the first pre-draw after binding, when itemView already has its measured size.
        if (DEFAULT_IMAGE.equals(mItem.thumbnail)) {
            mProgressBar.setVisibility(View.VISIBLE);
            // The placeholder is resized to a square of the tile's width and loaded straight into
            // the image, with this holder as the Callback that hides the progress bar.
            Picasso.with(mReference.get()).load(R.drawable.angeboteplatzhalter).resize(itemView.getWidth(), itemView.getWidth()).into(mImage, this);
        } else {
            Uri target;
            if (ConnectionCheckService.isConnected(mReference.get())) {
                // For a 300 by 200 tile the request is the thumbnail URL plus width=300 and
                // height=200.
                target = Uri.parse(mItem.thumbnail).buildUpon().appendQueryParameter("width", itemView.getWidth() + "").appendQueryParameter("height", itemView.getHeight() + "").build();
            } else {
                // Offline, the image comes from the file ThumbnailStore names for this thumbnail
                // and item id.
                target = Uri.fromFile(ThumbnailStore.createTargetFile(mReference.get(), mItem.thumbnail, String.valueOf(mItem.id)));
            }
            // Loaded into this holder as Target, so onPrepareLoad, onBitmapLoaded or
            // onBitmapFailed handle the result; the transparent color is the error drawable.
            Picasso.with(mReference.get()).load(target).error(android.R.color.transparent).into(this);
        }
        // The listener is removed so loading runs once per new thumbnail; returning false cancels
        // the current draw pass.
        mImage.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mProgressBar.setVisibility(View.GONE);
        // Compares width-to-height ratios: a 400 by 600 bitmap (0.67) in a 300 by 200 tile (1.5)
        // is narrower and gets CENTER_CROP, a wider bitmap gets FIT_CENTER.
        float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float viewRatio = (float) itemView.getWidth() / (float) itemView.getHeight();

        if (bitmapRatio < viewRatio) {
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The image fills the width and takes its height from the bitmap; onPrepareLoad had set
        // both to wrap content.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mImage.setLayoutParams(layoutParams);
        mImage.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        mImage.setImageDrawable(errorDrawable);
        final Activity activity = mReference.get();
        // The retry loads the stored file into the image with this holder as Callback, so a second
        // failure ends in onError rather than coming back here.
        final File target = ThumbnailStore.createTargetFile(activity, mItem.thumbnail, String.valueOf(mItem.id));
        if (activity != null && target.exists()) {
            Picasso.with(activity).load(target).error(android.R.color.transparent).into(mImage, this);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Runs when a Target load starts: the progress bar shows, and the image shrinks to wrap
        // content around the drawable Picasso passes in.
        mProgressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mImage.setLayoutParams(layoutParams);
        mImage.setImageDrawable(placeHolderDrawable);
    }

    @Override
    public void onSuccess() {
        // onSuccess and onError end the Callback loads into mImage, namely the placeholder and the
        // file retry.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        mProgressBar.setVisibility(View.GONE);
    }
}

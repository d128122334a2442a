/*
 * One grid cell for a symbol item. On bind it fades the cell in and starts loading a thumbnail,
 * unless the image view's tag already holds that thumbnail. If the image view has no size yet,
 * loading waits for a pre-draw callback, because the size is needed both for fitting and for the
 * remote request. loadImage picks a remote URL when online and the stored local file when offline.
 * Picasso's callbacks hide the progress bar. A click opens the item screen with the item's fields
 * as extras and a shared-element transition on the image.
 */
package de.daldazo.servicenative.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.FileBitmapDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Item;
import de.daldazo.servicenative.model.ThumbnailStore;
import de.daldazo.servicenative.services.ConnectionCheckService;

import java.io.File;
import java.lang.ref.WeakReference;

public class KioskSymbolsViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, Callback {

    /**
     * Marker put into an item's thumbnail when it has none; loadImage then loads the built-in
     * placeholder.
     */
    public static final String DEFAULT_IMAGE = "default";
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.image)
    ImageView mImage;

    /**
     * Set on each bind and read later by loadImage and onClick.
     */
    Item mItem;

    public static final String KEY_ID = "ID";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_PAGE_URLS = "PAGE_URLS";
    public static final String KEY_THUMBNAIL = "THUMBNAIL";
    public static final String KEY_SHORT_DESCRIPTION = "KEY_SHORT_DESCRIPTION";
    public static final String KEY_DESCRIPTION = "DESCRIPTION";

    WeakReference<Activity> mReference;

    public KioskSymbolsViewHolderItem(Activity activity, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.kiosk_symbols_item, parent, false));
        ButterKnife.bind(this, itemView);
        mReference = new WeakReference<>(activity);
        itemView.setOnClickListener(this);
    }

    public void onBindViewHolder(Item item, int pPosition, boolean scrolled, int columns) {
        // Row index sets the fade-in delay: with 3 columns, position 7 is row 2 and waits 200 ms
        // before any scroll; after the adapter has seen a scroll, every cell waits only 50 ms.
        int row = pPosition / columns;
        // animate alpha for newly loaded
        itemView.setAlpha(0f);
        itemView.animate().alpha(1f).setStartDelay(scrolled ? 50 : row * 100).start();
        mItem = item;

        itemView.setVisibility(View.VISIBLE);
        mImage.setBackgroundResource(R.drawable.kiosk_symbols_item_image_bg);
        if (item.thumbnail == null) {
            // This changes the model item itself, so a click also passes the marker as the
            // thumbnail extra.
            item.thumbnail = DEFAULT_IMAGE;
        }
        // The tag records which thumbnail this recycled view last requested; a matching tag skips
        // reloading.
        if (!item.thumbnail.equals(mImage.getTag())) {
            mImage.setVisibility(View.VISIBLE);
            mImage.setTag(item.thumbnail);
            // The size is appended to the remote URL and is needed by fit(), so loading waits
            // until layout has measured the view.
            if (mImage.getWidth() > 0 && mImage.getHeight() > 0) {
                loadImage();
            } else {
                // not measured yet
                mImage.getViewTreeObserver().addOnPreDrawListener(this);
            }
        }

    }

    void loadImage() {
        // The activity may have been collected; with no activity nothing loads and the progress
        // bar stays as it is.
        Activity activity = mReference == null ? null : mReference.get();
        if (activity != null) {
            // Hidden again by onSuccess or onError.
            mProgressBar.setVisibility(View.VISIBLE);

            if (DEFAULT_IMAGE.equals(mItem.thumbnail)) {
                // load placeholder
                Picasso.with(activity).load(R.drawable.angeboteplatzhalter).error(android.R.color.transparent).fit().centerInside().into(mImage, this);
            } else {
                // local file of the stored thumbnail, used when offline or as error fallback
                File file = ThumbnailStore.createTargetFile(activity, mItem.thumbnail, String.valueOf(mItem.id));
                final Uri imageUri;
                final Drawable errorDrawable;

                // Online: the thumbnail URL gets width and height query parameters in pixels, and
                // an existing stored file serves as the error image.
                if (ConnectionCheckService.isConnected(activity)) {
                    imageUri = Uri.parse(mItem.thumbnail)
                            .buildUpon()
                            .appendQueryParameter("width", "" + mImage.getWidth())
                            .appendQueryParameter("height", "" + mImage.getHeight())
                            .build();

                    if (file.exists()) {
                        errorDrawable = new FileBitmapDrawable(activity.getResources(), file.toString());
                    } else {
                        errorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    }
                } else {
                    // Offline: only the stored file is loaded, with a transparent error image in
                    // case it is absent.
                    imageUri = Uri.fromFile(file);
                    errorDrawable = new ColorDrawable(Color.TRANSPARENT);
                }

                Picasso.with(activity).load(imageUri).error(errorDrawable).fit().centerInside().into(mImage, this);


            }

        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = mReference == null ? null : mReference.get();
        if (activity != null) {
            // The activity's startActivity override is what blocks a second launch while this one
            // is in progress.
            Intent i = new Intent(activity, KioskSymbolActivity.class);
            i.putExtra(KEY_ID, mItem.id);
            i.putExtra(KEY_TITLE, mItem.title);
            i.putExtra(KEY_PAGE_URLS, mItem.pngs);
            i.putExtra(KEY_THUMBNAIL, mItem.thumbnail);
            i.putExtra(KEY_SHORT_DESCRIPTION, mItem.short_description);
            i.putExtra(KEY_DESCRIPTION, mItem.description);
            // hero animation
            String transition = activity.getString(R.string.icon_transition_name);
            // The image view is the shared element, matched by the transition name string.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, mImage, transition);
            activity.startActivity(i, options.toBundle());
        }
    }

    @Override
    public boolean onPreDraw() {
        loadImage();
        // Removed after one call so each registration loads the image once; returning true lets
        // the frame draw.
        mImage.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    @Override
    public void onSuccess() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        mProgressBar.setVisibility(View.GONE);
    }
}

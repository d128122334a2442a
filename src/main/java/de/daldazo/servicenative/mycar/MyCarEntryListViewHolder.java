/*
 * Binds one car row: its name, model, favorite mark, alternating background and icon. Clicks on
 * the row open the edit screen, and clicks on its delete button go to the owning activity. The
 * icon loads asynchronously into an ImageTarget that remembers which car it was started for. When
 * the bitmap arrives, the target picks scale, weight, ripple and tint from it and, for local
 * transparent PNGs, from the file's text metadata.
 */
package de.daldazo.servicenative.mycar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.hjg.pngj.PngReader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.daldazo.servicenative.R;

import java.io.File;

public class MyCarEntryListViewHolder extends AbstractSwipeableItemViewHolder {

  @BindView(R.id.background) ViewGroup container;
  @BindView(R.id.name) TextView name;
  @BindView(R.id.model) TextView model;
  @BindView(R.id.edit_hint) TextView editHint;
  @BindView(R.id.icon) ImageView icon;
  @BindView(R.id.favorite) ImageView favorite;

  Car car;
  /**
   * Total number of cars in the list, passed to the edit screen and used to hide the favorite mark
   * when only one car exists.
   */
  int count;

  Activity activity;

  ImageTarget imageTarget;

  public MyCarEntryListViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
    super(inflater.inflate(R.layout.mycar_list_item, parent, false));
    this.activity = activity;
    ButterKnife.bind(this, itemView);
  }

  public void onBind(Car car, int count, int position) {
    // Read on every bind, so a rebind after a preference change shows the current active car.
    long activeCarId = activity.getSharedPreferences("SHARED_PREFERENCE_FILE", Activity.MODE_PRIVATE).getLong("SP_KEY_ACTIVE_CAR_ID", -1);

    this.car = car;
    this.count = count;

    editHint.setVisibility(TextUtils.isEmpty(car.name) && TextUtils.isEmpty(car.model) && TextUtils.isEmpty(car.image_uri) ?
        View.VISIBLE : View.GONE);
    name.setText(TextUtils.isEmpty(car.name) ? activity.getString(R.string.common_car_selection_button_unnamed_car_s, car.id) : car.name);
    // Example: with a single car that is active, count is 1 and the mark stays hidden. INVISIBLE
    // keeps its space, so the row layout does not shift.
    favorite.setVisibility( car.id == activeCarId && count > 1 ? View.VISIBLE : View.INVISIBLE);
    model.setText(car.model);
    model.setVisibility(TextUtils.isEmpty(car.model) ? View.GONE : View.VISIBLE);
    // Even positions get the grey background and odd ones the dark grey, giving alternating rows.
    container.setBackgroundResource(position % 2 == 0 ? R.drawable.ci_button_grey : R.drawable.ci_button_dark_grey);

    //resolve the full image uri of this car
    String uri = MyCarEditActivity.getFullUri(activity, car.image_uri, car.id);
    // The field holds the target strongly, since Picasso keeps only weak references to targets.
    // Each bind replaces it with a target for the new car.
    imageTarget = new ImageTarget(car.id, uri);
    if(TextUtils.isEmpty(car.image_uri)) {
      Picasso.with(activity).load(R.drawable.caricon).into(imageTarget);
    } else {
      Picasso.with(activity).load(uri).into(imageTarget);
    }
  }

  /**
   * Opens the edit screen with this car's id and the car count, animating the icon as a shared
   * element under the transition name.
   */
  @OnClick(R.id.background) void onClick() {
    Bundle args = new Bundle();
    args.putLong("id", car.id);
    args.putInt("num_cars", count);

    Intent i = new Intent(activity, MyCarEditActivity.class);
    i.putExtras(args);

    String transitionName = activity.getString(R.string.icon_transition_name);
    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, icon, transitionName);
    activity.startActivity(i, options.toBundle());
  }

  /**
   * Requires the holder's activity to be a MyCarEntryListActivity; with any other activity this
   * cast fails.
   */
  @OnClick(R.id.delete) void onDeleteClick() {
    ((MyCarEntryListActivity) activity).onDeleteClick(car);
  }


  @Override public View getSwipeableContainerView() {
    return container;
  }

  private class ImageTarget implements Target {
    final long id;
    final String image_uri;

    ImageTarget(long id, String image_uri) {
      this.id = id;
      this.image_uri = image_uri;
    }

    @TargetApi(21) @Override public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
      //make sure the image still belongs to the same car
      if(car.id == id) {
        //choose scale type based on image transparency
        int pixel = bitmap.getPixel(0, 0);
        // The top-left pixel's alpha serves as the transparency test. Alpha 0 fits the whole image
        // with layout weight 2; any other value crops to fill with weight 3.
        icon.setScaleType(Color.alpha(pixel) == 0 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        //adjust image weight to size of image
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        params.weight = Color.alpha(pixel) == 0 ? 2 : 3;
        icon.setLayoutParams(params);

        //use a ripple drawable where available
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          BitmapDrawable bDrawable = new BitmapDrawable(activity.getResources(), bitmap);
          ColorStateList colorStateList = ColorStateList.valueOf(activity.getResources().getColor(R.color.grey_700));
          // The bitmap is both content and mask, so the grey ripple is drawn only over the image's
          // opaque pixels.
          RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, bDrawable, bDrawable);
          icon.setImageDrawable(rippleDrawable);
        } else {
          icon.setImageBitmap(bitmap);
        }

        //specify color filter only for transparent local images
        if(!URLUtil.isNetworkUrl(image_uri) && Color.alpha(pixel) == 0) {
          // Only a local image with a transparent top-left pixel gets here. The path is the uri
          // with "file:" removed, and the grey tint is applied only when the PNG's "isSilhouette"
          // text entry equals "true".
          try {
            PngReader pngr = new PngReader(new File(image_uri.replace("file:", "")));
            // opening will throw exception if not a valid PNG
            pngr.readSkippingAllRows();

            String silhouette = pngr.getMetadata().getTxtForKey("isSilhouette");
            boolean isSilhouette = "true".equals(silhouette);
            //colorfilter when drawable is grey.
            if(isSilhouette) {
              icon.setColorFilter(icon.getResources().getColor(R.color.silhouette_grey));
            } else {
              icon.clearColorFilter();
            }
          } catch (Throwable ex) {
            // Any failure, a file that is not a PNG included, is printed and leaves the icon's
            // current color filter unchanged.
            ex.printStackTrace();
          }
        } else {
          icon.clearColorFilter();
        }
      }
    }

    @Override public void onBitmapFailed(Drawable errorDrawable) {
      //nothing to do here
    }

    @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
      //nothing to do here
    }
  }
}

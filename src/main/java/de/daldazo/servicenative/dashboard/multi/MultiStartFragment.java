package de.daldazo.servicenative.dashboard.multi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;

/**
 * Start page of the dashboard. The title color is chosen to contrast with a bitmap passed to
 * checkBitmap.
 */
public class MultiStartFragment extends Fragment {


  @BindView(R.id.title)
  TextView textView;

  @BindColor(R.color.white)
  int lightColor;

  @BindColor(R.color.header_text_color)
  int darkColor;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dashboard_multi_start, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // The title stays hidden until checkBitmap has picked its color, then it fades in.
    textView.setVisibility(View.GONE);
  }

  public void checkBitmap(final Bitmap bitmap) {

    // Pixel averaging runs off the main thread; the view is touched only on the main thread. A new
    // page gets the bitmap in instantiateItem, before its view exists, but the pager creates that
    // view in the same main-thread pass (finishUpdate), so it exists when this post runs.
    new Thread(new Runnable() {
      public void run() {
        final boolean dark = isBrightColor(getAverageColorRGB(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(dark ? darkColor : lightColor);
            textView.setAlpha(0);
            textView.animate().alpha(1).setDuration(1000).start();
          }
        });
      }
    }).start();

  }

  /**
   * Weighted luminance in 0..1. White gives 1.0 and pure red about 0.3, so above 0.5 counts as
   * bright and gets the dark text color.
   */
  private static boolean isBrightColor(int color) {
    float r = 0.299f * Color.red(color) / 255;
    float g = 0.587f * Color.green(color) / 255;
    float b = 0.114f * Color.blue(color) / 255;
    return (r + g + b) > 0.5f;
  }

  // averages the non-transparent pixels of the top fifth of the bitmap
  private static int getAverageColorRGB(Bitmap bmp) {
    int p;
    int height = bmp.getHeight();
    int width = bmp.getWidth();
    int cnt = 0;
    int R = 0, G = 0, B = 0;
    int h = 0;

    h = height / 5;

    // x runs over the width and y over the top fifth of the height, matching getPixel(x, y).
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < h; y++) {
        p = bmp.getPixel(x, y);
        // Only a value of exactly 0 is skipped and left out of the count. Other transparent pixels
        // still count.
        if (p == 0) {
          cnt--;
        } else {
          R += Color.red(p);
          G += Color.green(p);
          B += Color.blue(p);
        }
        ++cnt;
      }
    }

    if (cnt > 0) {
      R /= cnt;
      G /= cnt;
      B /= cnt;
    }

    return Color.rgb(R, G, B);
  }
}

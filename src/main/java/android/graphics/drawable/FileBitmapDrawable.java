/*
 * Stands in for an image file as a Drawable while a background thread decodes it, then forwards
 * nearly all Drawable calls to the resulting BitmapDrawable. The constructor starts the decode
 * thread. That thread stores the result in bitmapDrawable and then posts to the main thread to
 * copy this drawable's bounds onto it and ask this drawable's callback to redraw. Every override
 * checks that one shared field: while it is null the call is skipped or goes to Drawable's own
 * behaviour, and once it is set the wrapper answers with the wrapped drawable's values. Sharing
 * BitmapDrawable's package is what lets the source call its protected onBoundsChange,
 * onStateChange and onLevelChange.
 */
package android.graphics.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows an image file that is decoded on a background thread. Until decoding ends, every call
 * either does nothing or falls back to the plain Drawable default. Calls made before then, other
 * than setBounds, are dropped, not stored and replayed later.
 */
public class FileBitmapDrawable extends Drawable {
  /**
   * Written once by the decode thread and read on the main thread. Volatile makes that write
   * visible to readers, and because the BitmapDrawable is fully built before it is stored, a
   * non-null value is always a constructed drawable.
   */
  volatile BitmapDrawable bitmapDrawable;

  /**
   * Each construction starts a new thread, so creating many wrappers decodes many files at the
   * same time.
   */
  public FileBitmapDrawable(final Resources res, final String file) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // decodeFile returns null when the file is missing or cannot be decoded. A BitmapDrawable
        // is still built around that null bitmap, so the field becomes non-null in either case.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        final BitmapDrawable loaded = new BitmapDrawable(res, bitmap);
        bitmapDrawable = loaded;
        // Copying the bounds and invalidating are posted to the main looper so they run on the UI
        // thread, where views expect drawable and invalidation calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            // getBounds is read on the main thread here, so it holds whatever setBounds stored
            // through super before or since the load. Without this copy the wrapped drawable keeps
            // its default empty bounds and draws nothing visible.
            loaded.setBounds(getBounds());
            // super.getCallback is used because this class overrides getCallback to report the
            // wrapped drawable's callback once bitmapDrawable is set, and it already is set here.
            // Only super reaches the callback that was set on this wrapper.
            Callback callback = FileBitmapDrawable.super.getCallback();
            // When no callback is set, nothing is asked to redraw, and the loaded image shows on
            // the next draw that happens for another reason.
            if (callback != null) {
              callback.invalidateDrawable(FileBitmapDrawable.this);
            }
          }
        });
      }
    }).start();
  }

  /**
   * Draws within the wrapped drawable's own bounds. Bounds set before loading finished are
   * copied to it once loading ends.
   */
  @Override
  public void draw(Canvas canvas) {
    if (bitmapDrawable != null) {
      bitmapDrawable.draw(canvas);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setAlpha(alpha);
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setColorFilter(colorFilter);
    }
  }

  @Override
  public int getOpacity() {
    // Drawable.getOpacity is abstract, so there is no super call to fall back on, and 0 is
    // returned until loading ends.
    return bitmapDrawable == null ? 0 : bitmapDrawable.getOpacity();
  }

  /**
   * This drawable keeps the bounds too, so they can be passed to the wrapped drawable once it
   * is loaded.
   */
  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // super.setBounds stores the rectangle that the load step later reads through getBounds. When
    // the bounds change, it also calls onBoundsChange, which this class forwards to the wrapped
    // drawable once that exists.
    super.setBounds(left, top, right, bottom);
    if (bitmapDrawable != null) {
      bitmapDrawable.setBounds(left, top, right, bottom);
    }
  }

  @Override
  public void setBounds(Rect bounds) {
    // Routed through the int overload so the rectangle is also stored in this drawable; a null
    // Rect throws NullPointerException here.
    setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public Rect getDirtyBounds() {
    return bitmapDrawable == null ? super.getDirtyBounds() : bitmapDrawable.getDirtyBounds();
  }

  @Override
  public void setChangingConfigurations(int configs) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setChangingConfigurations(configs);
    }
  }

  @Override
  public int getChangingConfigurations() {
    return bitmapDrawable == null ? super.getChangingConfigurations() : bitmapDrawable.getChangingConfigurations();
  }

  @Override
  public void setDither(boolean dither) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setDither(dither);
    }
  }

  @Override
  public void setFilterBitmap(boolean filter) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setFilterBitmap(filter);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public boolean isFilterBitmap() {
    return bitmapDrawable == null ? super.isFilterBitmap() : bitmapDrawable.isFilterBitmap();
  }

  @Override
  public Callback getCallback() {
    // Once loaded, this reports the wrapped drawable's callback, not the one set on this wrapper
    // through setCallback.
    return bitmapDrawable == null ? super.getCallback() : bitmapDrawable.getCallback();
  }

  /**
   * When loading finishes, the view is redrawn through this drawable's own callback, not through
   * this method.
   */
  @Override
  public void invalidateSelf() {
    // After loading, this goes through the wrapped drawable's own invalidateSelf and therefore its
    // callback, not this wrapper's.
    if (bitmapDrawable != null) {
      bitmapDrawable.invalidateSelf();
    }
  }

  @Override
  public void scheduleSelf(Runnable what, long when) {
    if (bitmapDrawable != null) {
      bitmapDrawable.scheduleSelf(what, when);
    }
  }

  @Override
  public void unscheduleSelf(Runnable what) {
    if (bitmapDrawable != null) {
      bitmapDrawable.unscheduleSelf(what);
    }
  }

  @RequiresApi(23)
  @Override
  public int getLayoutDirection() {
    return bitmapDrawable == null ? super.getLayoutDirection() : bitmapDrawable.getLayoutDirection();
  }

  @RequiresApi(23)
  @Override
  public boolean onLayoutDirectionChanged(int layoutDirection) {
    return bitmapDrawable == null ? super.onLayoutDirectionChanged(layoutDirection) : bitmapDrawable.onLayoutDirectionChanged(layoutDirection);
  }

  @RequiresApi(19)
  @Override
  public int getAlpha() {
    return bitmapDrawable == null ? super.getAlpha() : bitmapDrawable.getAlpha();
  }

  @Override
  public void setColorFilter(@ColorInt int color, @NonNull PorterDuff.Mode mode) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setColorFilter(color, mode);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void setTint(@ColorInt int tintColor) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setTint(tintColor);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void setTintList(ColorStateList tint) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setTintList(tint);
    }
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void setTintMode(@NonNull PorterDuff.Mode tintMode) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setTintMode(tintMode);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public ColorFilter getColorFilter() {
    return bitmapDrawable == null ? super.getColorFilter() : bitmapDrawable.getColorFilter();
  }

  @Override
  public void clearColorFilter() {
    if (bitmapDrawable != null) {
      bitmapDrawable.clearColorFilter();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void setHotspot(float x, float y) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setHotspot(x, y);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void setHotspotBounds(int left, int top, int right, int bottom) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setHotspotBounds(left, top, right, bottom);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override
  public void getHotspotBounds(Rect outRect) {
    if (bitmapDrawable != null) {
      bitmapDrawable.getHotspotBounds(outRect);
    }
  }

  @Override
  public boolean isStateful() {
    return bitmapDrawable == null ? super.isStateful() : bitmapDrawable.isStateful();
  }

  @Override
  public boolean setState(int[] stateSet) {
    // Before loading, super.setState stores the state and calls onStateChange, which with no
    // wrapped drawable yet falls to Drawable's default. After loading, getState reports the
    // wrapped drawable's state instead, so a state set earlier is not seen there.
    return bitmapDrawable == null ? super.setState(stateSet) : bitmapDrawable.setState(stateSet);
  }

  @Override
  public int[] getState() {
    return bitmapDrawable == null ? super.getState() : bitmapDrawable.getState();
  }

  @Override
  public void jumpToCurrentState() {
    if (bitmapDrawable != null) {
      bitmapDrawable.jumpToCurrentState();
    }
  }

  @Override
  public Drawable getCurrent() {
    return bitmapDrawable == null ? super.getCurrent() : bitmapDrawable.getCurrent();
  }

  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    return bitmapDrawable == null ? super.setVisible(visible, restart) : bitmapDrawable.setVisible(visible, restart);
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public void setAutoMirrored(boolean mirrored) {
    if (bitmapDrawable != null) {
      bitmapDrawable.setAutoMirrored(mirrored);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public boolean isAutoMirrored() {
    return bitmapDrawable == null ? super.isAutoMirrored() : bitmapDrawable.isAutoMirrored();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void applyTheme(Resources.Theme theme) {
    if (bitmapDrawable != null) {
      bitmapDrawable.applyTheme(theme);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public boolean canApplyTheme() {
    return bitmapDrawable == null ? super.canApplyTheme() : bitmapDrawable.canApplyTheme();
  }

  @Override
  public Region getTransparentRegion() {
    return bitmapDrawable == null ? super.getTransparentRegion() : bitmapDrawable.getTransparentRegion();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    return bitmapDrawable == null ? super.onStateChange(state) : bitmapDrawable.onStateChange(state);
  }

  @Override
  protected boolean onLevelChange(int level) {
    return bitmapDrawable == null ? super.onLevelChange(level) : bitmapDrawable.onLevelChange(level);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    if (bitmapDrawable != null) {
      // Reached from super.setBounds as well as directly. Once loaded, a bounds change reaches the
      // wrapped drawable both here and through the setBounds call on it in setBounds.
      bitmapDrawable.onBoundsChange(bounds);
    }
  }

  @Override
  public int getIntrinsicWidth() {
    // Before loading this is Drawable's default of -1, meaning no intrinsic size. The load step
    // only invalidates, so a size measured earlier is not re-measured by this class.
    return bitmapDrawable == null ? super.getIntrinsicWidth() : bitmapDrawable.getIntrinsicWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return bitmapDrawable == null ? super.getIntrinsicHeight() : bitmapDrawable.getIntrinsicHeight();
  }

  @Override
  public int getMinimumWidth() {
    return bitmapDrawable == null ? super.getMinimumWidth() : bitmapDrawable.getMinimumWidth();
  }

  @Override
  public int getMinimumHeight() {
    return bitmapDrawable == null ? super.getMinimumHeight() : bitmapDrawable.getMinimumHeight();
  }

  @Override
  public boolean getPadding(@NonNull Rect padding) {
    return bitmapDrawable == null ? super.getPadding(padding) : bitmapDrawable.getPadding(padding);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void getOutline(@NonNull Outline outline) {
    if (bitmapDrawable != null) {
      bitmapDrawable.getOutline(outline);
    }
  }

  @Override
  public Drawable mutate() {
    // Once loaded, mutate returns the wrapped BitmapDrawable itself, so a caller that keeps the
    // result stops using this wrapper.
    return bitmapDrawable == null ? super.mutate() : bitmapDrawable.mutate();
  }

  @Override
  public void inflate(@NonNull Resources res, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs) throws XmlPullParserException, IOException {
    if (bitmapDrawable != null) {
      bitmapDrawable.inflate(res, parser, attrs);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void inflate(@NonNull Resources res, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
    if (bitmapDrawable != null) {
      bitmapDrawable.inflate(res, parser, attrs, theme);
    }
  }

  @Override
  public ConstantState getConstantState() {
    // After loading, a drawable made from this state is a plain BitmapDrawable. Before loading,
    // Drawable's default of null is returned.
    return bitmapDrawable == null ? super.getConstantState() : bitmapDrawable.getConstantState();
  }
}

package de.daldazo.servicenative.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Cross-fades from the drawable an ImageView shows to a new one.
 */
public class FadeDrawable extends TransitionDrawable {

    private static final int FADE_DURATION = 1000;

    private FadeDrawable(Drawable from, Drawable to) {
        super(new Drawable[]{from, to});
        setCrossFadeEnabled(true);
    }

    /**
     * Fades the image view from its current image (or from nothing) to the bitmap.
     */
    public static void setBitmap(ImageView imageView, Context context, Bitmap bitmap) {
        Drawable from = imageView.getDrawable();
        // Starts from the image a running fade leads to, so fades do not nest.
        if (from instanceof FadeDrawable) {
            from = ((FadeDrawable) from).getDrawable(1);
        } else if (from == null) {
            from = new ColorDrawable(Color.TRANSPARENT);
        }
        FadeDrawable fade = new FadeDrawable(from, new BitmapDrawable(context.getResources(), bitmap));
        imageView.setImageDrawable(fade);
        fade.startTransition(FADE_DURATION);
    }
}

/*
 * Draws one line of text as a Drawable whose intrinsic size is the measured text, so it can be
 * placed as a compound drawable next to a text view's content. Each constructor fixes the text,
 * paint, width and height once; draw, setAlpha and setColorFilter then all act on that same paint.
 */
package de.daldazo.servicenative.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * A Drawable that displays text.
 */
public class TextDrawable extends Drawable {

    private final String mText;
    private final TextPaint mPaint;
    private final int mIntrinsicWidth;
    private final int mIntrinsicHeight;

    public TextDrawable(Context context, String text, int textColor, int textSize) {
        mText = text;

        mPaint = new TextPaint();
        mPaint.setTypeface(TypefaceUtils.getTypeface(TypefaceUtils.VW_HEAD_BOLD, context));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);

        // measureText returns a float that the cast truncates, so a width of 42.7 becomes 42.
        mIntrinsicWidth = (int) mPaint.measureText(mText);
        // Passing null asks only for the font's recommended line spacing in pixels, which becomes
        // the drawable's height.
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    public TextDrawable(String text, TextPaint textPaint, int textColor) {
        mText = text;

        // Copies the caller's paint so that the color and style set below leave the original paint
        // unchanged; size and typeface carry over.
        mPaint = new TextPaint(textPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(textColor);

        mIntrinsicWidth = (int) mPaint.measureText(mText);
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The baseline is placed the descent above the bottom of the intrinsic height, so
        // descenders end at the bottom edge; the text starts at canvas x 0.
        canvas.drawText(mText, 0, mText.length(), 0, mIntrinsicHeight - mPaint.descent(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Glyph edges are partly transparent, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }
}

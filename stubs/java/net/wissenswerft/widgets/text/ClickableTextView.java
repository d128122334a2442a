// Small replacement for the wissenswerft ClickableTextView: a TextView whose right compound
// drawable is a tap target of its own; other taps stay ordinary clicks.
package net.wissenswerft.widgets.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableTextView extends TextView {

    public interface DrawableClickListener {

        enum DrawablePosition {
            RIGHT
        }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mDrawableClickListener;

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && mDrawableClickListener != null && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setPressed(false);
            cancelLongPress();
            mDrawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
            return true;
        }
        return super.onTouchEvent(event);
    }
}

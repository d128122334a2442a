// Small replacement for the wissenswerft ClickableTextView: a TextView whose compound drawables
// are tap targets of their own; other taps stay ordinary clicks.
package net.wissenswerft.widgets.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableTextView extends TextView {

    public interface DrawableClickListener {

        enum DrawablePosition {
            LEFT, TOP, RIGHT, BOTTOM
        }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener mDrawableClickListener;

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mDrawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mDrawableClickListener != null) {
            DrawableClickListener.DrawablePosition target = drawableAt(event.getX(), event.getY());
            if (target != null) {
                setPressed(false);
                cancelLongPress();
                mDrawableClickListener.onClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The compound drawable whose strip along the edge holds x, y; null for the text area. */
    private DrawableClickListener.DrawablePosition drawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}

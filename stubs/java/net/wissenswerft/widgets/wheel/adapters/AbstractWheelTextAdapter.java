// Small replacement for the wissenswerft wheel text adapter base: the texts a WheelView offers and
// how they look.
package net.wissenswerft.widgets.wheel.adapters;

import android.graphics.Typeface;
import android.view.Gravity;

public abstract class AbstractWheelTextAdapter {

    private int itemGravity = Gravity.CENTER;
    private int textSize = 24;
    private int textStyle = Typeface.BOLD;

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setItemGravity(int gravity) {
        itemGravity = gravity;
    }

    public int getItemGravity() {
        return itemGravity;
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public int getTextSize() {
        return textSize;
    }

    /** A Typeface style such as Typeface.NORMAL. */
    public void setTextStyle(int style) {
        textStyle = style;
    }

    public int getTextStyle() {
        return textStyle;
    }
}

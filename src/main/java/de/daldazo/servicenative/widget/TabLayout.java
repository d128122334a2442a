/*
 * Builds a row of equal-width text tabs, keeps the chosen index in mCurrentItem and marks that
 * child selected, so the background and text color selectors show it. Tabs are added in code, and
 * a click selects the tapped tab by its child position.
 */
package de.daldazo.servicenative.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.font.TypefaceTextView;

/**
 * A row of tabs of which one is chosen. Tab 0 is usually the hidden "none" entry, so a current
 * item above 0 means the user has chosen something.
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the chosen child. It may be set before the tabs exist, and addTab then selects the
     * tab that lands on it.
     */
    private int mCurrentItem;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String title, int visibility) {
        TextView tab = new TypefaceTextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.button_padding);
        tab.setPadding(padding, padding, padding, padding);
        tab.setBackgroundResource(R.drawable.tab_background);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
        tab.setVisibility(visibility);
        tab.setOnClickListener(this);
        // getChildCount() is the index the new tab will get, so a current item set earlier, such
        // as 2, selects the third tab when it is added.
        tab.setSelected(getChildCount() == mCurrentItem);
        // Width 0 with weight 1 shares the row's width equally among the tabs that are not GONE.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setCurrentItem(int index) {
        // There is no range check: an index with no child clears every tab's selection but is
        // still returned by getCurrentItem.
        mCurrentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public void onClick(View v) {
        // indexOfChild counts hidden tabs too, so indexes match the order in which the tabs were
        // added.
        setCurrentItem(indexOfChild(v));
    }
}

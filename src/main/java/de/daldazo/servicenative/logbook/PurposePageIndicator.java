/*
 * Shows one clickable title per ViewPager page in a horizontal row and highlights the selected
 * one. setViewPager moves the page listener to the new pager, rebuilds the row from its adapter
 * and selects a page. Swipes reach onPageSelected and taps on a title reach onClick; both end in
 * setCurrentItem, which moves the pager if needed and restyles every title. A listener set through
 * setOnPageChangeListener gets the pager events after the indicator has handled them.
 */
package de.daldazo.servicenative.logbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.wizard.LinearLayout;

public class PurposePageIndicator extends LinearLayout implements PageIndicator, View.OnClickListener {

    ViewPager mViewPager;
    /**
     * Optional external listener; while null, pager events are used only here.
     */
    ViewPager.OnPageChangeListener mPageChangeListener;

    public PurposePageIndicator(Context context) {
        super(context);
        init(context);
    }

    public PurposePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PurposePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public PurposePageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    void init(Context context) {
        setOrientation(HORIZONTAL);
        // The divider is drawn only between titles, not before the first or after the last.
        setDividerDrawable(context.getResources().getDrawable(R.drawable.divider_transparent_12dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The listener is removed from a previous pager so it does not keep receiving that pager's
        // events.
        if (null != mViewPager) {
            mViewPager.removeOnPageChangeListener(this);
        }

        mViewPager = view;

        // Requires the pager's adapter to be set already, since notifyDataSetChanged reads it.
        notifyDataSetChanged();
        mViewPager.addOnPageChangeListener(this);

        setCurrentItem(mViewPager.getCurrentItem());
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        if (null != mViewPager) {
            mViewPager.removeOnPageChangeListener(this);
        }

        mViewPager = view;

        notifyDataSetChanged();
        mViewPager.addOnPageChangeListener(this);

        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        int normal = getContext().getResources().getColor(R.color.black);
        int highlight = getContext().getResources().getColor(R.color.blue_500);

        // The guard keeps onPageSelected, which passes the pager's own position, from setting the
        // pager again.
        if (mViewPager.getCurrentItem() != item)
            mViewPager.setCurrentItem(item);

        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            if (i == item) {
                // Flags are OR'ed in or masked out so other paint flags survive; e.g. with two
                // titles and item 1, title 0 loses underline and bold and title 1 gains them.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                textView.setTextColor(highlight);
            } else {
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG & ~Paint.FAKE_BOLD_TEXT_FLAG);
                textView.setTextColor(normal);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }


    @Override
    public void notifyDataSetChanged() {
        PagerAdapter adapter = mViewPager.getAdapter();

        // Surplus children are removed from the front, e.g. three titles and two pages remove one;
        // missing ones are inflated and appended, then every title is reset and tagged with its
        // index, which onClick reads back.
        while (adapter.getCount() < getChildCount()) {
            removeViewAt(0);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i >= getChildCount()) {
                inflater.inflate(R.layout.logbook_purpose_text_indicator, this, true);
            }

            TextView textView = (TextView) getChildAt(i);
            textView.setText(adapter.getPageTitle(i));
            textView.setTag(i);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != mPageChangeListener) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);

        if (null != mPageChangeListener) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != mPageChangeListener) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onClick(View v) {
        setCurrentItem((int) v.getTag());
    }
}

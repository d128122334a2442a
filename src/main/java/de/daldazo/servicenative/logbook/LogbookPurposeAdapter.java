/*
 * Supplies the two pages for choosing trip usage. Page 0 inflates plain text under the private
 * title, and page 1 inflates an editable field under the business title that shows the stored
 * purpose. Each page's view is inflated once, cached in mTextViews and re-added when the page is
 * instantiated again, so text typed on page 1 survives paging. setPurpose works before or after
 * page 1 exists.
 */
package de.daldazo.servicenative.logbook;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.daldazo.servicenative.R;

public class LogbookPurposeAdapter extends PagerAdapter {

    final Context mContext;
    TextView[] mTextViews;
    CharSequence mPurpose;

    public LogbookPurposeAdapter(Context context) {
        mContext = context;
        // One slot per page, matching getCount.
        mTextViews = new TextView[2];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself serves as the key object returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mTextViews[position] == null) {
            if (position == 0) {
                mTextViews[position] = (TextView) inflater.inflate(R.layout.logbook_purpose_text, collection, false);
            } else {
                mTextViews[position] = (TextView) inflater.inflate(R.layout.logbook_purpose_edit_text, collection, false);
                mTextViews[position].setText(mPurpose);
            }
        }
        collection.addView(mTextViews[position]);
        return mTextViews[position];
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The view is only detached from the container; the cached instance is reused the next
        // time the page is instantiated.
        collection.removeView((View) view);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? mContext.getString(R.string.car_usage_private) : mContext.getString(R.string.car_usage_business);
    }

    public CharSequence getText(int position) {
        return mTextViews[position].getText();
    }

    public void setPurpose(CharSequence purpose) {
        mPurpose = purpose;
        if (mTextViews[1] != null)
            mTextViews[1].setText(purpose);
    }
}

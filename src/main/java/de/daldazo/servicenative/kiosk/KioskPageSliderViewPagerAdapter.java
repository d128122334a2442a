/*
 * Pager adapter that shows one image per URL in the list. Pages are built on demand and loaded
 * asynchronously with Picasso.
 */
package de.daldazo.servicenative.kiosk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.dashboard.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * One page per page image URL of an item, each an image fitted into the pager.
 */
public class KioskPageSliderViewPagerAdapter extends ViewPagerAdapter {

    private final Context mContext;
    /**
     * Null until setValues is called. getView assumes getCount has allowed the position.
     */
    private ArrayList<String> mValues;

    public KioskPageSliderViewPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null gives no pages.
     */
    public void setValues(ArrayList<String> values) {
        mValues = values;
        // Notifying the change makes the pager read getCount again and rebuild its pages.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, ViewPager pager) {
        ImageView imageView = new ImageView(mContext);
        // fit() waits until the ImageView has been measured and then loads the image at that size.
        // centerInside scales it down to fit whole, keeping its aspect ratio.
        Picasso.with(mContext).load(mValues.get(position))
                .fit().centerInside()
                .into(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }
}

package de.daldazo.servicenative.kiosk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per page image URL of an item, each an image fitted into the pager.
 */
public class KioskPageSliderViewPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private ArrayList<String> mValues;

    public KioskPageSliderViewPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null gives no pages.
     */
    public void setValues(ArrayList<String> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Picasso.with(mContext).load(mValues.get(position))
                .fit().centerInside()
                .into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Builds a swipeable help screen from two parallel resource arrays, one of texts and one of
 * images, matched by index. The image ids are copied out of the TypedArray first. Each page is
 * then inflated on demand by an inline adapter, and the circle indicator follows the pager.
 */
package de.daldazo.servicenative.dieselcare.help;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.ViewPagerAdapter;

/**
 * Pages that show where to find the VIN, one picture and text per page.
 */
public class DieselHelpActivity extends Activity {

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.indicator) CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_care_help_activity);

        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        final String[] texts = getResources().getStringArray(R.array.diesel_care_help_texts);
        final TypedArray images = getResources().obtainTypedArray(R.array.diesel_care_help_images);
        // The page count comes from the text array, so the image array has to hold at least as
        // many entries, in the same order.
        final int[] imageIds = new int[texts.length];
        for (int i = 0; i < imageIds.length; i++) {
            imageIds[i] = images.getResourceId(i, 0);
        }
        // The TypedArray must be recycled and cannot be used afterwards. Copying the ids into an
        // int array lets the adapter keep using them.
        images.recycle();

        mViewPager.setAdapter(new ViewPagerAdapter() {
            @Override
            public int getCount() {
                return texts.length;
            }

            @Override
            public View getView(int position, ViewPager pager) {
                // Passing false for attachToRoot lets the pager supply layout params without
                // attaching the page here. The page is returned to the adapter.
                View page = getLayoutInflater().inflate(R.layout.diesel_care_help_page, pager, false);
                ((ImageView) page.findViewById(R.id.image)).setImageResource(imageIds[position]);
                ((TextView) page.findViewById(R.id.text)).setText(texts[position]);
                return page;
            }
        });
        // This has to follow setAdapter, because CirclePageIndicator.setViewPager throws when the
        // pager has no adapter.
        mIndicator.setViewPager(mViewPager);
    }
}

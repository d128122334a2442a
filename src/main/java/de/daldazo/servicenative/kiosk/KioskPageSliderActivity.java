/*
 * Shows a swipeable set of pages for one kiosk item, taking the title and the page URL list from
 * the intent that KioskSectionViewHolderItem builds. The circle indicator follows the pager and is
 * hidden when there is at most one page.
 */
package de.daldazo.servicenative.kiosk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;

import java.util.ArrayList;

public class KioskPageSliderActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_pdf_slider);
        // Binding has to come before the pager and indicator are used below.
        ButterKnife.bind(this);

        Intent i = getIntent();

        KioskPageSliderViewPagerAdapter adapter = new KioskPageSliderViewPagerAdapter(this);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);

        setTitle(i.getStringExtra(KioskSectionViewHolderItem.KEY_TITLE));
        ArrayList<String> values = i.getStringArrayListExtra(KioskSectionViewHolderItem.KEY_PAGE_URLS);
        adapter.setValues(values);
        // Checked after setValues so the count reflects the list received in the intent.
        if(adapter.getCount() <= 1){
            mIndicator.setVisibility(View.GONE);
        }
    }
}

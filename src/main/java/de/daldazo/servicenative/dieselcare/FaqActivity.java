/*
 * Shows FAQ categories as pages of a ViewPager under a title indicator. Started with a VIN, it
 * asks IssueTask for the issue affecting that vehicle and shows only that issue's single FAQ list,
 * with the indicator hidden. Otherwise a DieselFaqLoader delivers every list, and the pager opens
 * at the category index from the intent. FaqImportService is started on every create in both
 * modes, and the empty view appears whenever the adapter has no pages.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.TitlePageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.DieselFaqLoader;
import de.daldazo.servicenative.dieselcare.jar.model.Affection;
import de.daldazo.servicenative.dieselcare.model.FAQList;
import de.daldazo.servicenative.dieselcare.service.FaqImportService;
import de.daldazo.servicenative.font.TypefaceUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FaqActivity extends BaseActivity
        implements IssueTask.IssueListener, LoaderManager.LoaderCallbacks<ArrayList<FAQList>> {

    /**
     * Intent extra keys: VIN selects vehicle mode, and CATEGORY gives the starting page index,
     * default 0, used only in loader mode.
     */
    public static final String VIN = "vin";
    public static final String CATEGORY = "category";

    FaqPageAdapter mAdapter;

    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.indicator) TitlePageIndicator mIndicator;
    @BindView(R.id.empty) View mEmptyView;

    private String mVin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_care_faq_activity);

        ButterKnife.bind(this);
        setTitle(R.string.diesel_care_faq_title);

        mVin = getIntent().getStringExtra(VIN);

        mAdapter = new FaqPageAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setTypeface(TypefaceUtils.getTypeface(getString(R.string.typeface_head), this));
        mIndicator.setViewPager(mViewPager);

        startService(new Intent(this, FaqImportService.class));

        // With a VIN only the FAQ of the affected vehicle is shown, otherwise all categories are loaded
        if(mVin != null) {
            IssueTask.start(mVin, this, true);
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases loader 0; in VIN mode no loader was created, so the call does nothing.
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onIssue(String vin, Affection affection) {
        // The affection's FAQ list becomes the only page, so the indicator is hidden and the empty
        // view depends on the adapter count alone.
        mAdapter.setFAQLists(Collections.singletonList(affection.affectionContent.faq));

        mIndicator.setVisibility(View.GONE);
        mEmptyView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIssueError(String vin, boolean notAvailable) {

    }

    @Override
    public Loader<ArrayList<FAQList>> onCreateLoader(int id, Bundle args) {
        return new DieselFaqLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<FAQList>> loader, ArrayList<FAQList> data) {
        if (data != null) {
            mAdapter.setFAQLists(data);
            // The page index comes from CATEGORY, default 0; false jumps straight to the page
            // instead of scrolling, and ViewPager clamps an index outside the page range.
            mViewPager.setCurrentItem(getIntent().getIntExtra(CATEGORY, 0), false);
        }

        // The indicator shows only with two or more pages, so a single category hides it. A null
        // result keeps the previous pages, and both visibilities are still recomputed from them.
        mIndicator.setVisibility(mAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<FAQList>> loader) {

    }
}

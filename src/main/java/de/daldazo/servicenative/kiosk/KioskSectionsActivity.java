/*
 * Shows the categories of one type as swipeable filter sections, with one page for each filter
 * that yields items. onCreate binds the views, links the pager adapter to a title indicator and
 * starts loader 0 with the intent extras, whose "type" entry selects the category. onLoadFinished
 * turns that category's children into one KioskSectionAdapter per filter. When no page is shown
 * and the import service has flagged an error, a snackbar offers a retry, which restarts
 * ItemImportService through onClick.
 */
package de.daldazo.servicenative.kiosk;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.TitlePageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.font.TypefaceUtils;
import de.daldazo.servicenative.model.Category;
import de.daldazo.servicenative.model.Filter;
import de.daldazo.servicenative.model.Item;
import de.daldazo.servicenative.model.loader.CategoryForTypeLoader;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.utils.SnackbarUtils;

import java.util.ArrayList;

public class KioskSectionsActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Category>, View.OnClickListener
{
    @BindView(R.id.kiosk_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    TitlePageIndicator mIndicator;
    @BindView(R.id.empty)
    View mEmptyView;

    /**
     * Holds one section adapter per page; its page count decides whether the empty view shows.
     */
    KioskViewPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_sections_activity);

        ButterKnife.bind(this);
        mPagerAdapter = new KioskViewPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setTypeface(TypefaceUtils.getTypeface(
                getString(R.string.typeface_head), this));
        mIndicator.setViewPager(mViewPager);

        // Loader id 0 is the same id destroyed in onDestroy, and the intent extras become the args
        // that onCreateLoader reads "type" from.
        getLoaderManager().initLoader(0, getIntent().getExtras(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public Loader<Category> onCreateLoader(int id, Bundle args) {
        return new CategoryForTypeLoader(this, args.getString("type"));
    }

    @Override
    public void onLoadFinished(Loader<Category> loader, Category data) {
        // A null result skips the rebuild and leaves the pager's earlier pages in place; the
        // empty-view and error checks below still run on that count.
        if (data != null) {
            setTitle(data.title);

            ArrayList<KioskSectionAdapter> adapters = new ArrayList<>();
            // "customResourceId" selects the resource the filters are built from, and 0 is used
            // when the extra is absent.
            int filterResourceId = getIntent().getIntExtra("customResourceId", 0);
            ArrayList<Filter> filters = Filter.createFormResources(this, filterResourceId);

            // First, check for filters to remove
            // Go through the filter array from last to first
            // for that we can safely remove entries while looping
            for (int i = filters.size() - 1; i >= 0; i--) {
                Filter filter = filters.get(i);
                // Counts the items carrying this filter across all child categories. Example: with
                // filters A, B and C that all match nothing, C and then B are removed, and A stays
                // because by then it is the only one left.
                int matchCount = 0;
                for (Category category : data.categories) {
                    for (Item item : category.media) {
                        if (item.hasFilter(filter))
                            matchCount++;
                    }
                }
                // The item count for that filter is 0:
                // Remove completely to ensure intentional not-displaying
                // Do not remove if it is the only filter
                if (matchCount == 0 && filters.size() > 1) {
                    filters.remove(i);
                }
            }

            // Create adapters
            for (Filter filter : filters) {
                KioskSectionAdapter adapter = new KioskSectionAdapter(this, filter,
                        getIntent().getStringExtra("type"));
                adapter.setCategories(data.categories);
                // A filter kept above as the only one can still end with no page here, because an
                // adapter whose item count is zero is not added.
                if (adapter.getItemCount() > 0) {
                    adapters.add(adapter);
                }
            }

            // Indicator is only useful with more than one section
            if (adapters.size() <= 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
            }
            mPagerAdapter.setAdapters(adapters);
        }

        // Enable empty view when there are no items
        mEmptyView.setVisibility(mPagerAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

        // Show error if there are no items and there was an error trying to import items
        if (mPagerAdapter.getCount() == 0 && ItemImportService.sError) {
            Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(mEmptyView,
                    R.string.common_no_connection, Snackbar.LENGTH_LONG))
                    .setAction(R.string.common_retry, this);
            // Allowing six lines lets the connection message wrap instead of being cut off.
            TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
            tv.setMaxLines(6);
            snackbar.show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Category> loader) {}

    @Override
    public void onClick(View v) {
        // Snackbar retry action: starts the item import again; nothing here restarts the loader.
        startService(new Intent(this, ItemImportService.class));
    }
}

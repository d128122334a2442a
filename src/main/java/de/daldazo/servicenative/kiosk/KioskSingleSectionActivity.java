/*
 * Lists the items of one category, or of one of its child categories, in a two-column grid
 * narrowed by a filter passed as JSON. onCreate decodes the "filter" extra with Gson, sets up the
 * grid and adapter, then starts loader 0 with the intent extras so that "type" chooses the
 * category. onLoadFinished hands either the whole category's media or the matching child's media
 * to the adapter, then toggles the empty view and the retry snackbar from the adapter's item
 * count.
 */
package de.daldazo.servicenative.kiosk;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.model.Category;
import de.daldazo.servicenative.model.Filter;
import de.daldazo.servicenative.model.loader.CategoryForTypeLoader;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.widget.DividerItemDecoration;

public class KioskSingleSectionActivity extends BaseActivity
    implements LoaderManager.LoaderCallbacks<Category>, View.OnClickListener
{
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    View mEmptyView;

    KioskSingleSectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_single_section_activity);
        ButterKnife.bind(this);

        // Get filter from intent
        String filterString = getIntent().getStringExtra("filter");
        // Gson returns null for a null string, so without a "filter" extra the adapter receives a
        // null filter.
        Filter filter = new Gson().fromJson(filterString, Filter.class);

        // Two columns, vertical scrolling, not reversed; the divider spacing is the button_padding
        // dimension converted to pixels.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.button_padding)));
        mAdapter = new KioskSingleSectionAdapter(this, filter);
        mRecyclerView.setAdapter(mAdapter);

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
        if (data != null) {
            // -1 stands for no "categoryId" extra, and then the top category's own media is shown.
            // Otherwise its direct children are searched by id; for example, categoryId 7 shows
            // the child whose id is 7, and if no child matches, the adapter keeps whatever items
            // it had.
            long categoryId = getIntent().getLongExtra("categoryId", -1);
            if (categoryId == -1) {
                setTitle(data.title);
                mAdapter.setItems(data.media);
            } else {
                // The loop does not stop at a match, so if several children share the id, the last
                // one's title and items are what remain.
                for (Category category : data.categories) {
                    if (category.id == categoryId) {
                        setTitle(category.title);
                        mAdapter.setItems(category.media);
                    }
                }
            }
        }

        // Enable empty view when there are no items
        mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

        // Show error if there are no items and there was an error trying to import items
        if (mAdapter.getItemCount() == 0 && ItemImportService.sError) {
            Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(mEmptyView,
                    R.string.common_no_connection, Snackbar.LENGTH_LONG))
                    .setAction(R.string.common_retry, this);
            TextView tv = (TextView) (snackbar.getView()).findViewById(R.id.snackbar_text);
            // Six lines keep the no-connection message readable instead of truncated.
            tv.setMaxLines(6);
            snackbar.show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Category> loader) {
        // NOOP
    }

    @Override
    public void onClick(View v) {
        // Snackbar retry action: starts the item import again.
        startService(new Intent(this, ItemImportService.class));
    }
}

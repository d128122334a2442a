/*
 * Shows diesel news in a RecyclerView. onCreate starts DieselNewsImportService and initialises
 * loader 0, a DieselNewsLoader, whose results replace the adapter's list. After each load, the
 * empty view appears only when the adapter has no items. ButterKnife.bind must follow
 * setContentView, because the fields it fills are used right after.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.DieselNewsLoader;
import de.daldazo.servicenative.dieselcare.model.DieselNewsList;
import de.daldazo.servicenative.dieselcare.service.DieselNewsImportService;

public class DieselNewsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<DieselNewsList> {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    View mEmptyView;

    private DieselNewsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_news_activity);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This adds button_padding as a bottom gap under every item, including the last.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.button_padding);
            }
        });
        mAdapter = new DieselNewsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        setTitle(R.string.diesel_care_news_title);

        // The import service is started on every onCreate, including after recreation.
        startService(new Intent(this, DieselNewsImportService.class));
        // initLoader reuses an existing loader 0 when there is one, so data loaded earlier can be
        // delivered again without a new load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<DieselNewsList> onCreateLoader(int id, Bundle args) {
        return new DieselNewsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<DieselNewsList> loader, DieselNewsList data) {
        // A null result keeps the previous list. The empty view then reflects that earlier count.
        if (data != null) {
            mAdapter.setNewsList(data);
        }

        mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The adapter keeps its last list when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader<DieselNewsList> loader) {

    }
}

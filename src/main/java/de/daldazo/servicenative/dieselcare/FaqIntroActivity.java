/*
 * When created, starts FaqImportService and a DieselFaqLoader together. It then shows one button
 * per category title the loader returns, and the empty view while there are none. The adapter is
 * set before initLoader, so a result delivered at once has an adapter to fill.
 */
package de.daldazo.servicenative.dieselcare;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dieselcare.content.DieselFaqLoader;
import de.daldazo.servicenative.dieselcare.model.FAQList;
import de.daldazo.servicenative.dieselcare.service.FaqImportService;

import java.util.ArrayList;

/**
 * Lists the FAQ categories as buttons. Each button opens FaqActivity at its category, in the order
 * DieselFaqLoader gives, which FaqActivity uses too.
 */
public class FaqIntroActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<FAQList>> {

    @BindView(R.id.empty) View mEmptyView;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private DieselFaqButtonsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diesel_care_faq_intro_activity);

        // Binding must follow setContentView, since the views are looked up in the layout set
        // there.
        ButterKnife.bind(this);
        setTitle(R.string.diesel_care_faq_title);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DieselFaqButtonsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        startService(new Intent(this, FaqImportService.class));
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ArrayList<FAQList>> onCreateLoader(int id, Bundle args) {
        return new DieselFaqLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<FAQList>> loader, ArrayList<FAQList> data) {
        // A null result keeps whatever categories the adapter already holds, and the empty view is
        // then set from that count.
        if (data != null) {
            // Only titles go to the adapter, in loader order, so a button's position is its list's
            // index in the loader result.
            ArrayList<String> categories = new ArrayList<>(data.size());
            for (FAQList faqList : data) {
                categories.add(faqList.title);
            }
            mAdapter.setCategories(categories);
        }

        // The empty view is shown exactly when the adapter has no items, for example before the
        // first non-empty result.
        mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Nothing is released here; the adapter keeps its last categories.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<FAQList>> loader) {

    }
}

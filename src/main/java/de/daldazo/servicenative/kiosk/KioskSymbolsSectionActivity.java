/*
 * Shows one symbols section as a three-column grid. It builds the grid, adapter and a category
 * loader in onCreate, then fills the adapter when the loader delivers its Category. The intent
 * carries three extras: a JSON "filter" used to drop items, a "type" used by the loader, and an
 * optional "categoryId" that selects a subcategory. When nothing is shown and the import service
 * reports an error, a snackbar offers a retry. startActivity is overridden so that only one item
 * screen can be launched until this activity resumes again.
 */
package de.daldazo.servicenative.kiosk;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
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

public class KioskSymbolsSectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Category>, View.OnClickListener {

    /**
     * Preference key for the disclaimer flag; once set to true, nothing here clears it.
     */
    public static final String GOLF_7_HINT_SHOWN = "Golf7HintShown";
    public static final int COLUMNS = 3;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty)
    View mEmptyView;
    KioskSymbolsSectionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kiosk_single_section_activity);
        ButterKnife.bind(this);
        // The filter arrives as JSON and goes to the adapter, which drops every item that fails
        // it.
        Filter filter = new Gson().fromJson(getIntent().getStringExtra("filter"), Filter.class);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDimensionPixelSize(R.dimen.button_padding)));
        mAdapter = new KioskSymbolsSectionAdapter(this, filter, COLUMNS);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter watches scrolling so it can shorten the fade-in delay of items bound after
        // the first scroll.
        mRecyclerView.addOnScrollListener(mAdapter.getScrollListener());
        // Loader id 0 gets the intent extras as its arguments so that onCreateLoader can read
        // "type"; onDestroy tears down the same id.
        getLoaderManager().initLoader(0, getIntent().getExtras(), this);
        // show the symbols disclaimer only once
        if (getResources().getBoolean(R.bool.has_symbols_disclaimer) &&
                !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GOLF_7_HINT_SHOWN, false)) {
            // The flag is stored before the dialog is shown, so the disclaimer counts as seen even
            // if the dialog is never confirmed.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(GOLF_7_HINT_SHOWN, true).apply();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.symbols_disclaimer_title)
                    .setMessage(R.string.symbols_disclaimer_message)
                    .setCancelable(true)
                    .setNeutralButton(R.string.common_ok, null)
                    .show();
        }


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
            // -1 is the default when no "categoryId" extra was passed, which selects the main
            // section's own media.
            long categoryId = getIntent().getLongExtra("categoryId", -1);

            if (categoryId == -1) {
                setTitle(data.title);
                mAdapter.setItems(data.media);
            } else {
                // search category with categoryId when not main section
                for (Category category : data.categories) {
                    if (category.id == categoryId) {
                        setTitle(category.title);
                        mAdapter.setItems(category.media);
                    }
                }
            }

        }

        // Runs even when data is null, so an empty adapter always shows the empty view.
        mEmptyView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

        // The retry snackbar appears only when the grid is empty and the import service's static
        // error flag is set.
        if (mAdapter.getItemCount() == 0 && ItemImportService.sError) {
            Snackbar snackbar = SnackbarUtils.SnackbarTextColor(
                    Snackbar.make(mEmptyView, R.string.common_no_connection, Snackbar.LENGTH_LONG))
                    .setAction(R.string.common_retry, this);

            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
            // Lets the snackbar text run to six lines instead of being cut short.
            textView.setMaxLines(6);
            snackbar.show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Category> loader) {

    }

    @Override
    public void onClick(View v) {
        // The snackbar's retry action lands here and starts a new import run.
        startService(new Intent(this, ItemImportService.class));
    }

    /**
     * Set after a launch and cleared in onResume; it blocks further launches in between.
     */
    boolean animating;

    @Override
    protected void onResume() {
        super.onResume();
        animating = false;
    }

    @Override
    public synchronized void startActivity(Intent intent, Bundle options) {
        // A second call before this activity resumes is dropped, so two quick taps on grid items
        // open only one screen.
        if (!animating) {
            super.startActivity(intent, options);
            animating = true;
        }
    }


}

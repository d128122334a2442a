/*
 * Shows the logbook's refuel entries newest first in a swipeable list, and exports a chosen month.
 * Both onResume and a content observer restart the cursor loader. onLoadFinished then turns the
 * cursor into LogbookRefuel objects through getLogbookRefuel and hands them to
 * LogbookRefuelListAdapter, which also keeps the swipe-open state. Row holders call back into
 * onDeleteClick, which deletes through the content resolver and tells BackupManager that data
 * changed. The export button opens a month-year picker bounded by refuel dates, and the picked
 * month goes to a background task that writes the file and then shares it or reports that nothing
 * matched.
 */
package de.daldazo.servicenative.logbook;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.export.AbstractRefuelExporter;
import de.daldazo.servicenative.logbook.export.RefuelCsvExport;
import de.daldazo.servicenative.logbook.model.LogbookRefuel;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.wissenswerft.widgets.dateslider.DateSlider;
import net.wissenswerft.widgets.dateslider.MonthYearDateSlider;

/**
 * Implements the loader callbacks for the refuel cursor and the date listener for the export
 * picker.
 */
public class LogbookRefuelListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, DateSlider.OnDateSetListener {

    @BindView(R.id.logbook_refuel_list)
    RecyclerView recyclerView;
    @BindView(R.id.export_button)
    Button mExportButton;
    @BindView(R.id.logbook_empty)
    TextView mLogbookEmptyText;

    /**
     * Id of the only loader; onCreateLoader builds a cursor loader just for this id.
     */
    private static final int REFUEL_CONTENT_ID = 0;

    private LogbookRefuelListAdapter mAdapter;
    /**
     * Created in onCreate and registered only between onStart and onStop, so changes made while
     * stopped are picked up by the loader restart in onResume instead.
     */
    ContentObserver mObserver;
    private RecyclerViewTouchActionGuardManager recyclerViewTouchActionGuardManager;
    private RecyclerViewSwipeManager recyclerViewSwipeManager;
    /**
     * Swipe-manager wrapper around mAdapter; this wrapper, not mAdapter, is what the RecyclerView
     * finally shows, while mAdapter still owns the data and the pin state.
     */
    RecyclerView.Adapter wrappedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_refuel_new_activity);
        setTitle(R.string.logbook_refuel_list_title);
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Create an instance of the RecyclerAdapter
        mAdapter = new LogbookRefuelListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // touch guard manager (this class is required to suppress scrolling while swipe-dismiss animation is running)
        recyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        recyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        recyclerViewSwipeManager = new RecyclerViewSwipeManager();
        wrappedAdapter = recyclerViewSwipeManager.createWrappedAdapter(mAdapter);

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // Disable the change animation in order to make turning back animation of swiped item works properly.
        animator.setSupportsChangeAnimations(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL,  false);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);


        recyclerViewTouchActionGuardManager.attachRecyclerView(recyclerView);
        recyclerViewSwipeManager.attachRecyclerView(recyclerView);

        // The Handler is created on the main thread here, so onChange runs there; any change at or
        // below REFUELS_URI restarts the loader and the list reloads.
        mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                getLoaderManager().restartLoader(REFUEL_CONTENT_ID, null, LogbookRefuelListActivity.this);
            }
        };
        // Hidden until the first load; onLoadFinished shows it only when the adapter ends up with
        // no rows.
        mLogbookEmptyText.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations switches off the transition when leaving this screen.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // true also reports changes to URIs beneath REFUELS_URI, such as a single row's URI.
        getContentResolver().registerContentObserver(LogbookProvider.REFUELS_URI, true, mObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting rather than initializing discards the previous load, so every return to this
        // screen, for example from the refuel editor, rereads the table.
        getLoaderManager().restartLoader(REFUEL_CONTENT_ID, null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAdapter != null) {}
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

        CursorLoader loader = null;

        // Any other id leaves loader null.
        switch(loaderId) {
            case REFUEL_CONTENT_ID:
                // Newest refuel first; the adapter keeps rows in this order.
                final String orderBy = "date DESC";
                // A null projection returns all columns, which covers the _id, date, liter,
                // total_price and mileage columns that getLogbookRefuel reads.
                loader = new CursorLoader(this, LogbookProvider.REFUELS_URI, null, null, null, orderBy);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // setContent rebuilds the adapter's position map; the cursor itself stays owned by the
        // loader and is not kept.
        mAdapter.setContent(getLogbookRefuel(data));
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 0) {
            mLogbookEmptyText.setVisibility(View.GONE);
        } else {
            mLogbookEmptyText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The adapter holds LogbookRefuel objects, not the cursor, so nothing needs releasing when the
     * cursor goes away.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Turns every cursor row into a LogbookRefuel in cursor order. The cursor is left open for the
     * loader that owns it. An empty cursor gives an empty list. Column indices are looked up once, before the loop.
     */
    public List<LogbookRefuel> getLogbookRefuel(final Cursor cursor) {

        List<LogbookRefuel> objects = new ArrayList<>();

        if (cursor.moveToFirst()) {

            int colId = cursor.getColumnIndex("_id");
            int colDate = cursor.getColumnIndex("date");
            int colLiter = cursor.getColumnIndex("liter");
            int colTotalPrice = cursor.getColumnIndex("total_price");
            int colMileage = cursor.getColumnIndex("mileage");

            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(colId);
                long timestamp = cursor.getLong(colDate);
                double liter = cursor.getDouble(colLiter);
                double totalPrice = cursor.getDouble(colTotalPrice);
                int mileage = cursor.getInt(colMileage);

                LogbookRefuel logbookRefuel = new LogbookRefuel();
                logbookRefuel.id = id;
                logbookRefuel.timestamp = timestamp;
                logbookRefuel.liter = liter;
                logbookRefuel.totalPrice = totalPrice;
                logbookRefuel.mileage = mileage;

                objects.add(logbookRefuel);

                // Without this step isAfterLast never turns true and the loop never ends.
                cursor.moveToNext();
            }
        }
        return objects;
    }

    public void onDeleteClick(long refuelId) {
        // The id goes into the selection as a quoted literal; for id 42 the selection is _id='42'.
        // The list is not touched here and updates through the observer's loader restart when the
        // provider signals the change.
        getContentResolver().delete(LogbookProvider.REFUELS_URI, "_id='" + refuelId + "'",null);
        // Asks Android's backup service to schedule a backup because stored data changed.
        new BackupManager(this).dataChanged();
    }

    @OnClick(R.id.export_button)
    void onExportButtonClick() {
        export();
    }

    private void export() {
        // Both bounds come from the refuels with the lowest and highest mileage, not from date
        // order.
        Calendar julianMin = LogbookUtils.getCalendar(getFirstJulianDay());
        Calendar julianMax = LogbookUtils.getCalendar(getLastJulianDay());

        // The activity is both context and OnDateSetListener, so a chosen month arrives in
        // onDateSet; the anonymous subclass only replaces the dialog title.
        DateSlider monthYearPicker = new MonthYearDateSlider(this, this, julianMax, julianMin, julianMax) {
            @Override
            protected int getTitleResId() {
                return R.string.logbook_common_dialog_export_title_s;
            }
        };
        monthYearPicker.show();
    }

    private int getFirstJulianDay() {
        final String sortOrder = "mileage ASC";
        // Stays -1 when the query returns null or no rows; unlike getLastJulianDay, no fallback is
        // applied here.
        int julianDay = -1;

        // Sorting by mileage ascending takes the date of the refuel with the lowest mileage.
        Cursor cursor = getContentResolver().query(LogbookProvider.REFUELS_URI, new String[] {"date"}, null, null, sortOrder);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                julianDay = LogbookUtils.getJulianDay(cursor.getLong(cursor.getColumnIndex("date")));
            }
            // Closed here because this cursor is not owned by a loader.
            cursor.close();
        }

        return julianDay;
    }

    private int getLastJulianDay() {
        final String sortOrder = "mileage DESC";
        int julianDay = -1;

        Cursor cursor = getContentResolver().query(LogbookProvider.REFUELS_URI, new String[] {"date"}, null, null, sortOrder);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                julianDay = LogbookUtils.getJulianDay(cursor.getLong(cursor.getColumnIndex("date")));
            }
            cursor.close();
        }
        // An empty table falls back to today, so the picker always gets an upper bound.
        if(julianDay < 0) julianDay = LogbookUtils.getJulianDay(System.currentTimeMillis());

        return julianDay;
    }

    @Override
    public void onDateSet(DateSlider view, Calendar selectedDate) {
        exportRefuels(selectedDate);
    }

    protected void exportRefuels(final Calendar date) {
        new AsyncTask<Void, Void, AbstractRefuelExporter>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                // Indeterminate and not cancelable, so the user waits until onPostExecute
                // dismisses it.
                mProgressDialog = ProgressDialog.show(LogbookRefuelListActivity.this, null, getString(R.string.common_dialog_loading_message), true, false);
            }

            @Override
            protected AbstractRefuelExporter doInBackground(final Void... params) {
                // Runs off the main thread; isEmpty right after tells whether any refuel matched
                // the chosen date.
                AbstractRefuelExporter exporter = new RefuelCsvExport(LogbookRefuelListActivity.this, date);

                if(!exporter.isEmpty()) {
                    // write file. If that goes wrong, null the exporter.
                    if(!exporter.saveToFile()) {
                        exporter = null;
                    }
                }
                // Three outcomes reach onPostExecute: an empty exporter, a saved one, or null when
                // saving failed.
                return exporter;
            }

            @Override
            protected void onPostExecute(final AbstractRefuelExporter xported) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the dialog's window went away with the activity that showed it
                }
                // A null result, meaning the save failed, ends without any message.
                if(xported != null) {
                    if(xported.isEmpty()) {
                        SnackbarUtils.SnackbarTextColor(Snackbar.make(mExportButton, R.string.logbook_export_alert_empty, Snackbar.LENGTH_LONG)).show();
                    }
                    // open share dialog
                    else {
                        xported.shareResult();
                    }
                }
            }
        }.execute();
    }
}

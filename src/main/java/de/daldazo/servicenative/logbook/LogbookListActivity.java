/*
 * Shows the logbook's trips as a swipeable list with the highest mileage first, and exports a
 * chosen month to CSV. A cursor loader queries the tracks URI. onLoadFinished turns the rows into
 * Logbook objects through changeCursor and getLogbook, which also insert gap entries wherever the
 * mileage doesn't chain, and hands the list to LogbookListAdapter. A content observer, registered
 * between onStart and onStop, restarts the loader whenever the tracks change, so deletes from
 * onDeleteClick appear without a manual refresh. Export asks for a month in a slider bounded by
 * the first and last trip days, then runs CSVExporter on a background task and shares the result.
 */
package de.daldazo.servicenative.logbook;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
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
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.export.AbstractExporter;
import de.daldazo.servicenative.logbook.export.CSVExporter;
import de.daldazo.servicenative.logbook.model.Logbook;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;
import de.daldazo.servicenative.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.wissenswerft.widgets.dateslider.DateSlider;
import net.wissenswerft.widgets.dateslider.MonthYearDateSlider;

/**
 * Serves as its own loader callback, always with loader id 0, and as the listener that receives
 * the export month picked in the slider.
 */
public class LogbookListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, DateSlider.OnDateSetListener {

    @BindView(R.id.logbook_list) RecyclerView recyclerView;
    @BindView(R.id.export_button) Button mExportButton;
    @BindView(R.id.logbook_empty) TextView mLogbookEmptyText;

    private LogbookListAdapter mAdapter;
    /**
     * Created in onCreate and registered only while the activity is started, so change
     * notifications stop arriving once it is stopped.
     */
    ContentObserver mObserver;

    /**
     * Swipe manager's wrapper around mAdapter; this wrapper, not mAdapter, is what the
     * RecyclerView finally shows, and onDestroy releases it.
     */
    RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewSwipeManager recyclerViewSwipeManager;
    private RecyclerViewTouchActionGuardManager recyclerViewTouchActionGuardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_list_new_activity);
        setTitle(R.string.logbook_list_title);
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LogbookListAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // While a swipe animation runs, the guard takes vertical scroll gestures so the list can't
        // scroll under a half-swiped row.
        recyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        recyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        recyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        recyclerViewSwipeManager = new RecyclerViewSwipeManager();

        wrappedAdapter = recyclerViewSwipeManager.createWrappedAdapter(mAdapter);      // wrap for swiping

        final GeneralItemAnimator animator = new SwipeDismissItemAnimator();

        // Disable the change animation in order to make turning back animation of swiped item works properly.
        animator.setSupportsChangeAnimations(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        recyclerViewTouchActionGuardManager.attachRecyclerView(recyclerView);
        recyclerViewSwipeManager.attachRecyclerView(recyclerView);

        // The Handler is created on the UI thread, so onChange and the loader restart it triggers
        // run there.
        mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                getLoaderManager().restartLoader(0, null, LogbookListActivity.this);
            }
        };

        // Hidden until the first load decides whether the list is empty.
        mLogbookEmptyText.setVisibility(View.GONE);
    }

    /**
     * Deletes the track row with the given _id and tells the backup service that app data changed;
     * the registered observer then reloads the list.
     */
    public void onDeleteClick(long id) {
        getContentResolver().delete(LogbookProvider.TRACKS_URI, "_id='" + id + "'", null);
        new BackupManager(this).dataChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each release is guarded and the field is nulled afterwards, so running this teardown a
        // second time does nothing.
        if (recyclerViewSwipeManager != null) {
            recyclerViewSwipeManager.release();
            recyclerViewSwipeManager = null;
        }

        if (recyclerViewTouchActionGuardManager != null) {
            recyclerViewTouchActionGuardManager.release();
            recyclerViewTouchActionGuardManager = null;
        }

        // The adapter and animator are detached from the view before the wrapper chain is released
        // below.
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing true also reports changes to URIs beneath the tracks URI, such as a single
        // deleted row.
        getContentResolver().registerContentObserver(LogbookProvider.TRACKS_URI, true, mObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries every time the activity returns to the foreground, which covers changes made
        // while it was stopped and the observer was unregistered.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Newest mileage first, with ties on start_km broken by the larger _id. getLogbook depends
        // on this order to compare each trip with the later one listed above it.
        return new CursorLoader(this, LogbookProvider.TRACKS_URI, null, null, null, "start_km DESC, _id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter's item count includes header rows, so the empty text shows only when there
        // are no entries at all.
        mAdapter.setContent(changeCursor(data));
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 0) {
            mLogbookEmptyText.setVisibility(View.GONE);
        } else {
            mLogbookEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
        }
    }

    /**
     * A null cursor yields an empty list. The first entry is always a real trip, because
     * getLogbook never puts a gap before the first row. Its end mileage, for example 12000 + 35 =
     * 12035, is stored as logbook.CURRENT_KM. An empty list stores 0.
     */
    public List<Logbook> changeCursor(Cursor cursor) {
        List<Logbook> objects;
        if (cursor == null) {
            objects = new ArrayList<>();
        } else {
            objects = getLogbook(cursor);
        }
        SharedPreferences prefs = LogbookUtils.getPrefs(this);
        if (objects.size() >= 1) {
            Logbook item = objects.get(0);
            int startKm = item.startKm;
            int drivenKm = item.drivenKm;
            int currentKm = startKm + drivenKm;
            prefs.edit().putInt("logbook.CURRENT_KM", currentKm).apply();
        } else if (objects.size() == 0) {
            prefs.edit().putInt("logbook.CURRENT_KM", 0).apply();
        }
        return objects;
    }

    /**
     * Reads the cursor from its first row, expecting the descending mileage order of the loader.
     * Each trip's end mileage must equal the start of the later trip read just before it;
     * otherwise a TYPE_MISSING entry is added ahead of the trip. Example: rows (start 1200, driven
     * 50) then (start 1000, driven 100): the second ends at 1100, not 1200, so a gap with startKm
     * 1100 and drivenKm 100 is added before it.
     */
    public List<Logbook> getLogbook(Cursor cursor) {
        List<Logbook> objects = new ArrayList<>();
        if (cursor.moveToFirst()) {

            int colId = cursor.getColumnIndex("_id");
            int colJulianDay = cursor.getColumnIndex("julian_day");

            int colStartTime = cursor.getColumnIndex("start_time");
            int colStartLat = cursor.getColumnIndex("start_lat");
            int colStartLng = cursor.getColumnIndex("start_lng");
            int colStartName = cursor.getColumnIndex("start_name");
            int colStartKm = cursor.getColumnIndex("start_km");

            int colGoalTime = cursor.getColumnIndex("goal_time");
            int colGoalLat = cursor.getColumnIndex("goal_lat");
            int colGoalLng = cursor.getColumnIndex("goal_lng");
            int colGoalName = cursor.getColumnIndex("goal_name");

            int colDrivenKm = cursor.getColumnIndex("driven_km");
            int colPrivateUsage = cursor.getColumnIndex("private_usage");
            int colPurpose = cursor.getColumnIndex("purpose");
            int colNumRefuels = cursor.getColumnIndex("num_refuels");
            // Seeded with the first row's own end mileage, so the first row never produces a gap
            // and the placeholder values below are never copied into an entry.
            int lastStartKm = cursor.getInt(colStartKm) + cursor.getInt(colDrivenKm);
            long lastStartTime = 0;
            double lastStartLat = 0;
            double lastStartLng = 0;
            String lastStartName = "";

            while (!cursor.isAfterLast()) {

                int startKm = cursor.getInt(colStartKm);
                int drivenKm = cursor.getInt(colDrivenKm);
                int julianDay = cursor.getInt(colJulianDay);

                long startTime = cursor.getLong(colStartTime);
                // Coordinates are read as ints and converted to doubles by
                // LogbookUtils.getDoubleFromE6.
                double startLat = LogbookUtils.getDoubleFromE6(cursor.getInt(colStartLat));
                double startLng = LogbookUtils.getDoubleFromE6(cursor.getInt(colStartLng));
                String startName = cursor.getString(colStartName);

                long goalTime = cursor.getLong(colGoalTime);
                double goalLat = LogbookUtils.getDoubleFromE6(cursor.getInt(colGoalLat));
                double goalLng = LogbookUtils.getDoubleFromE6(cursor.getInt(colGoalLng));
                String goalName = cursor.getString(colGoalName);

                // gap in the mileage: insert an entry for the missing trip
                if (startKm + drivenKm != lastStartKm) {
                    // The gap runs from this trip's goal to the later trip's start and takes this
                    // trip's julianDay, so it sits under the older trip's day header.
                    Logbook logbook = new Logbook();

                    logbook.type = Logbook.TYPE_MISSING;

                    logbook.julianDay = julianDay;

                    logbook.goalTime = lastStartTime;
                    logbook.goalName = lastStartName;
                    logbook.goalLat = lastStartLat;
                    logbook.goalLng = lastStartLng;

                    logbook.startKm = startKm + drivenKm;
                    logbook.startName = goalName;
                    logbook.startTime = goalTime;
                    logbook.startLat = goalLat;
                    logbook.startLng = goalLng;
                    // Difference between the later trip's start and this trip's end; it goes
                    // negative when the later trip starts below this trip's end.
                    logbook.drivenKm = lastStartKm-(startKm + drivenKm);
                    objects.add(logbook);
                }

                Logbook logbook = new Logbook();

                logbook.type = Logbook.TYPE_TRIP;

                logbook.id = cursor.getLong(colId);
                logbook.julianDay = julianDay;

                logbook.startTime = startTime;
                logbook.startLat = startLat;
                logbook.startLng = startLng;
                logbook.startName = startName;
                logbook.startKm = startKm;

                logbook.goalLat = goalLat;
                logbook.goalLng = goalLng;
                logbook.goalName = goalName;
                logbook.drivenKm = drivenKm;

                logbook.privateUsage = cursor.getInt(colPrivateUsage);
                logbook.purpose = cursor.getString(colPurpose);
                logbook.numRefuels = cursor.getInt(colNumRefuels);
                objects.add(logbook);

                // This trip becomes the later neighbour for the next, older row.
                lastStartKm = startKm;
                lastStartTime = startTime;
                lastStartLat = startLat;
                lastStartLng = startLng;
                lastStartName = startName;

                cursor.moveToNext();
            }
        }
        return objects;
    }

    @OnClick(R.id.export_button) void onExportButtonClick() { export(); }

    private void export() {
        // The lower bound comes from the trip with the lowest start_km and the upper bound from
        // the highest, so the bounds follow mileage order rather than calendar order.
        Calendar dayMin = LogbookUtils.getCalendar(getFirstJulianDay());
        Calendar dayMax = LogbookUtils.getCalendar(getLastJulianDay());

        // This activity is passed as the listener, so choosing a month calls onDateSet; the
        // anonymous subclass only replaces the dialog title.
        new MonthYearDateSlider(this, this, dayMax, dayMin, dayMax) {
            @Override
            protected int getTitleResId() {
                return R.string.logbook_common_dialog_export_title_s;
            }
        }.show();
    }

    /**
     * Julian day of the trip with the lowest start_km, or -1 when there are no trips; the cursor
     * is closed before returning.
     */
    private int getFirstJulianDay() {
        int firstJulianDay = -1;
        Cursor cursor = getContentResolver().query(LogbookProvider.TRACKS_URI, new String[]{"julian_day"}, null, null, "start_km ASC");
        if (cursor.moveToFirst()) {
            firstJulianDay = cursor.getInt(cursor.getColumnIndex("julian_day"));
        }
        cursor.close();
        return firstJulianDay;
    }

    /**
     * Julian day of the trip with the highest start_km; with no trips it falls back to today, so
     * the slider always has an upper bound.
     */
    private int getLastJulianDay() {
        int lastJulianDay = -1;
        Cursor cursor = getContentResolver().query(LogbookProvider.TRACKS_URI, new String[]{"julian_day"}, null, null, "start_km DESC");
        if (cursor.moveToFirst()) {
            lastJulianDay = cursor.getInt(cursor.getColumnIndex("julian_day"));
        }
        cursor.close();
        if (lastJulianDay < 0) {
            lastJulianDay = LogbookUtils.getJulianDay(System.currentTimeMillis());
        }
        return lastJulianDay;
    }

    @Override
    public void onDateSet(DateSlider view, Calendar selectedDate) {
        exportTrips(selectedDate);
    }

    /**
     * Builds and saves the export off the UI thread. An indeterminate, non-cancelable progress
     * dialog stays up until onPostExecute.
     */
    protected void exportTrips(final Calendar date) {
        new AsyncTask<Void, Void, AbstractExporter>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                mProgressDialog = ProgressDialog
                        .show(LogbookListActivity.this, null, getString(R.string.common_dialog_loading_message), true, false);
            }

            @Override
            protected AbstractExporter doInBackground(Void... params) {
                AbstractExporter exporter = new CSVExporter(LogbookListActivity.this, date);
                // An empty exporter is returned unsaved so the UI can say so. A non-empty one
                // whose save fails becomes null, and nothing is shown for it afterwards.
                if (!exporter.isEmpty() && !exporter.saveToFile()) {
                    exporter = null;
                }
                return exporter;
            }

            @Override
            protected void onPostExecute(AbstractExporter result) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the dialog's window went away with the activity that showed it
                }
                // Three outcomes: null shows nothing, empty shows a snackbar anchored on the
                // export button, and anything else is shared.
                if (result != null) {
                    if (result.isEmpty()) {
                        SnackbarUtils.SnackbarTextColor(Snackbar.make(mExportButton, R.string.logbook_export_alert_empty, Snackbar.LENGTH_LONG)).show();
                    } else {
                        result.shareResult();
                    }
                }
            }
        }.execute();
    }
}

/*
 * Shows and edits one logbook trip. The trip is either an existing row loaded by id through the
 * logbook content provider, or a new trip built from intent extras. Loaded or passed values go
 * into the "Orig" fields. adjustUi() then renders them, centers the map on the goal and starts a
 * query that sums the liters refuelled within the trip's mileage range. Mileage fields are
 * rechecked on every text change, which sets mInvalid, and are clamped when editing ends. Dates,
 * usage and purpose are edited in a separate activity whose result re-renders the screen. On back,
 * unless invalid, save() geocodes changed addresses and then updates or inserts the row.
 */
package de.daldazo.servicenative.logbook;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Showtime for single trip details
 */

public class LogbookDetailActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        OnMapReadyCallback, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Request codes for LogbookDetailsEditActivity; onActivityResult uses them to decide whether
     * the returned date replaces the start or the goal time.
     */
    private static final int EDIT_START = 0;
    private static final int EDIT_GOAL = 1;
    /**
     * Extras read in onCreate: a missing trip id yields -1, meaning a new trip, and the km bounds
     * are used both to validate and to clamp the two mileage fields.
     */
    public static final String KEY_TRIP_ID = "logbook.KEY_TRIP_ID";
    public static final String KEY_MINIMUM_KM = "logbook.MINIMUM_KM";
    public static final String KEY_MAXIMUM_KM = "logbook.MAXIMUM_KM";
    /**
     * Row id in the tracks table, or -1 for a new trip; save() chooses update or insert by it.
     */
    private long mId;
    @BindView(R.id.logbook_detail_current_refuel)
    TextView mRefuelTextView;
    @BindView(R.id.logbook_detail_goal_address)
    TextView mGoalAddressTextView;
    private double mGoalLat;
    private double mGoalLng;
    /**
     * Goal name as stored, with ", " separators; save() compares the edited text against it to
     * decide whether to geocode.
     */
    private String mGoalNameOrig;
    @BindView(R.id.logbook_detail_goal_time)
    TextView mGoalTimeTextView;
    @BindView(R.id.logbook_detail_goal_date)
    TextView mGoalDateTextView;
    private Date mGoalTime;
    private int mGoalMileageOrig;
    @BindView(R.id.logbook_detail_start_address)
    TextView mStartAddressTextView;
    private double mStartLat;
    private double mStartLng;
    private String mStartNameOrig;
    @BindView(R.id.logbook_detail_start_time)
    TextView mStartTimeTextView;
    @BindView(R.id.logbook_detail_start_date)
    TextView mStartDateTextView;
    private Date mStartTime;
    private int mStartMileageOrig;
    /**
     * For a loaded trip the goal mileage is derived from this, e.g. start_km 12000 plus driven_km
     * 35 gives 12035.
     */
    private int mDrivenMileageOrig;
    @BindView(R.id.logbook_detail_start_mileage)
    TextView mStartMileageTextView;
    @BindView(R.id.logbook_detail_driven_km)
    TextView mDrivenKmTextView;
    @BindView(R.id.logbook_detail_usage)
    TextView mUsage;
    private boolean mPrivateUsage;
    private String mPurpose;
    /**
     * Shared formatters in the default locale, used by adjustUi for the time and date labels.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d.MMMM yyyy", Locale.getDefault());
    private int mMinimumKm;
    private int mMaximumKm;
    /**
     * Set by afterTextChanged when a mileage is out of bounds or the driven distance is negative;
     * onBackPressed skips saving while it is true.
     */
    private boolean mInvalid = false;
    @BindView(R.id.logbook_detail_goal_mileage)
    TextView mGoalMileageTextView;
    @BindView(R.id.refuel_point)
    View mRefuelPoint;
    /**
     * Extras for a new trip; lat/lng arrive as plain doubles, unlike the integer columns read
     * through LogbookUtils.getDoubleFromE6.
     */
    public static final String KEY_GOAL_LAT = "logbook.GOAL_LAT";
    public static final String KEY_GOAL_LNG = "logbook.GOAL_LNG";
    public static final String KEY_GOAL_NAME = "logbook.GOAL_NAME";
    public static final String KEY_GOAL_DATE = "logbook.GOAL_DATE";
    public static final String KEY_START_LAT = "logbook.START_LAT";
    public static final String KEY_START_LNG = "logbook.START_LNG";
    public static final String KEY_START_NAME = "logbook.START_NAME";
    public static final String KEY_START_DATE = "logbook.START_DATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_detail_activity);
        ButterKnife.bind(this);
        // One listener serves both mileage fields, so afterTextChanged re-reads both views
        // whichever one changed.
        mStartMileageTextView.addTextChangedListener(this);
        mStartMileageTextView.setOnEditorActionListener(this);
        mGoalMileageTextView.addTextChangedListener(this);
        mGoalMileageTextView.setOnEditorActionListener(this);
        Intent intent = getIntent();
        mId = intent.getLongExtra(KEY_TRIP_ID, -1);

        mMinimumKm = intent.getIntExtra(KEY_MINIMUM_KM, 0);
        // Without bounds in the intent, any mileage from 0 up to Integer.MAX_VALUE passes
        // validation.
        mMaximumKm = intent.getIntExtra(KEY_MAXIMUM_KM, Integer.MAX_VALUE);

        // An existing trip is filled in asynchronously by onLoadFinished; a new trip is filled in
        // right here.
        if (mId > -1) {
            getLoaderManager().initLoader(R.id.logbook_trip_cursor_loader, null, this);
        } else {
            mStartTime = new Date(intent.getLongExtra(KEY_START_DATE, System.currentTimeMillis()));
            mStartNameOrig = intent.getStringExtra(KEY_START_NAME);
            mStartLat = intent.getDoubleExtra(KEY_START_LAT, 0.0);
            mStartLng = intent.getDoubleExtra(KEY_START_LNG, 0.0);
            // A new trip's mileages default to the bounds, so the gap becomes the driven distance,
            // e.g. 12000 and 12040 give 40.
            mStartMileageOrig = mMinimumKm;

            mGoalTime = new Date(intent.getLongExtra(KEY_GOAL_DATE, System.currentTimeMillis()));
            mGoalNameOrig = intent.getStringExtra(KEY_GOAL_NAME);
            mGoalLat = intent.getDoubleExtra(KEY_GOAL_LAT, 0.0);
            mGoalLng = intent.getDoubleExtra(KEY_GOAL_LNG, 0.0);
            mGoalMileageOrig = mMaximumKm;

            mDrivenMileageOrig = mGoalMileageOrig - mStartMileageOrig;

            mPrivateUsage = true;
            setTitle(R.string.logbook_details_title_add_missing);
            adjustUi();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any loader id not handled below.
        CursorLoader loader = null;
        String selection;
        String[] selectionArgs;
        switch (id) {
            case R.id.logbook_refuel_cursor_loader:
                // Counts refuels after the start mileage up to and including the goal mileage, so
                // a refuel at exactly start_km is not counted for this trip.
                selection = "mileage > ? AND mileage <= ? ";
                // Reads the Orig values, not the edited text fields.
                selectionArgs = new String[]{mStartMileageOrig + "", mGoalMileageOrig + ""};
                loader =
                        new CursorLoader(this, LogbookProvider.REFUELS_URI, null, selection, selectionArgs, null);
                break;
            case R.id.logbook_trip_cursor_loader:
                selection = "_id = ?";
                selectionArgs = new String[]{mId + ""};
                // The id is given both as a URI path segment and in the selection.
                loader = new CursorLoader(this, LogbookProvider.TRACKS_URI.buildUpon()
                        .appendPath(mId + "").build(), null, selection, selectionArgs, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case R.id.logbook_refuel_cursor_loader:
                if (data != null && data.getCount() > 0) {
                    int idx = data.getColumnIndex("liter");
                    double liters = 0;
                    // Resets to before the first row so the loop visits every row even if the
                    // cursor was already read.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        liters += data.getDouble(idx);
                    }
                    mRefuelTextView.setText(getString(R.string.logbook_common_unit_liter_s, liters));
                    mRefuelTextView.setVisibility(View.VISIBLE);
                    mRefuelPoint.setVisibility(View.VISIBLE);
                } else {
                    mRefuelTextView.setVisibility(View.GONE);
                    mRefuelPoint.setVisibility(View.GONE);
                }
                break;
            case R.id.logbook_trip_cursor_loader:
                // An empty cursor makes moveToFirst false, leaving the screen unfilled.
                if (data != null && data.moveToFirst()) {
                    int idx = data.getColumnIndex("start_time");
                    mStartTime = new Date(data.getLong(idx));
                    idx = data.getColumnIndex("goal_time");
                    mGoalTime = new Date(data.getLong(idx));
                    // A goal_time of 0 is treated as no goal time and falls back to the start
                    // time.
                    if (mGoalTime.getTime() == 0) {
                        mGoalTime = mStartTime;
                    }
                    idx = data.getColumnIndex("purpose");
                    mPurpose = data.getString(idx);
                    idx = data.getColumnIndex("start_name");
                    mStartNameOrig = data.getString(idx);
                    idx = data.getColumnIndex("goal_name");
                    mGoalNameOrig = data.getString(idx);
                    idx = data.getColumnIndex("start_km");
                    mStartMileageOrig = data.getInt(idx);
                    idx = data.getColumnIndex("driven_km");
                    mDrivenMileageOrig = data.getInt(idx);
                    mGoalMileageOrig = mStartMileageOrig + mDrivenMileageOrig;
                    idx = data.getColumnIndex("private_usage");
                    // Any positive stored value counts as private usage.
                    mPrivateUsage = data.getShort(idx) > 0;
                    idx = data.getColumnIndex("goal_lat");
                    // Coordinates are stored as integers and converted back to doubles by
                    // LogbookUtils.getDoubleFromE6.
                    mGoalLat = LogbookUtils.getDoubleFromE6(data.getInt(idx));
                    idx = data.getColumnIndex("goal_lng");
                    mGoalLng = LogbookUtils.getDoubleFromE6(data.getInt(idx));
                    idx = data.getColumnIndex("start_lat");
                    mStartLat = LogbookUtils.getDoubleFromE6(data.getInt(idx));
                    idx = data.getColumnIndex("start_lng");
                    mStartLng = LogbookUtils.getDoubleFromE6(data.getInt(idx));
                    setTitle(getString(R.string.logbook_details_title_trip_from_s, LogbookUtils.formatDateShort
                            (mStartTime)));
                    adjustUi();
                }
                break;
        }
    }

    /**
     * Renders every field from the current state; called after a load, for a new trip and after
     * each edit result, and it also starts the map and refuel query.
     */
    void adjustUi() {
        // Stored names use ", " separators and are shown one part per line. save() reverses this
        // so that an unchanged name compares equal to the original and skips geocoding. A trip
        // recorded without a location fix has no start name yet.
        if (mStartNameOrig == null) mStartNameOrig = "";
        if (mGoalNameOrig == null) mGoalNameOrig = "";
        mStartAddressTextView.setText(mStartNameOrig.replace(", ", "\n"));
        mGoalAddressTextView.setText(mGoalNameOrig.replace(", ", "\n"));

        mStartTimeTextView.setText(TIME_FORMAT.format(mStartTime));
        mStartDateTextView.setText(DATE_FORMAT.format(mStartTime));
        mGoalTimeTextView.setText(TIME_FORMAT.format(mGoalTime));
        mGoalDateTextView.setText(DATE_FORMAT.format(mGoalTime));
        // Setting these texts fires afterTextChanged, which recomputes driven km and mInvalid from
        // the fields.
        mStartMileageTextView.setText(mStartMileageOrig + "");
        mGoalMileageTextView.setText(mGoalMileageOrig + "");
        // save() strips the "km" suffix again to parse the number back.
        mDrivenKmTextView.setText(mDrivenMileageOrig + "km");
        // Blue for private usage, orange otherwise.
        mUsage.setTextColor(mPrivateUsage ? getResources().getColor(R.color.blue_500) : getResources().getColor(R
                .color.orange_700));
        mUsage.setText(mPurpose);

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map_fragment);
        mapFragment.getMapAsync(this);
        // Started only after the Orig mileages are set, since the refuel selection reads them.
        getLoaderManager().initLoader(R.id.logbook_refuel_cursor_loader, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A static preview: gestures are off and the camera zooms to level 16 on the goal; a new
        // trip without coordinate extras centers on 0,0.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mGoalLat, mGoalLng), 16));
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; save() runs on a separate thread because Geocoder
        // lookups and provider writes can block.
        super.onBackPressed();
        if (!mInvalid) {
            Toast.makeText(this, R.string.logbook_details_save, Toast.LENGTH_LONG).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    save();
                }
            }).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String startText = mStartMileageTextView.getText().toString();
        int start;
        int goal;
        boolean startTooLong = false;
        boolean goalTooLong = false;
        if (TextUtils.isDigitsOnly(startText)) {
            try {
                // The "0" prefix makes empty text, which isDigitsOnly accepts, parse as 0; digits
                // too large for an int throw and are flagged as too long.
                start = Integer.parseInt("0" + startText);
            } catch (NumberFormatException ex) {
                start = 0;
                startTooLong = true;
            }
        } else {
            // Non-digit text counts as 0 and is then judged against the minimum.
            start = 0;
        }
        String goalText = mGoalMileageTextView.getText().toString();
        if (TextUtils.isDigitsOnly(goalText)) {
            try {
                goal = Integer.parseInt("0" + goalText);
            } catch (NumberFormatException ex) {
                goal = 0;
                goalTooLong = true;
            }
        } else {
            goal = 0;
        }
        // E.g. start 12000 and goal 12035 give 35; a goal below the start gives a negative value.
        int driven = goal - start;
        // Colors and the invalid flag are reset on each change so a corrected value clears an
        // earlier error.
        mStartMileageTextView.setTextColor(Color.BLACK);
        mGoalMileageTextView.setTextColor(Color.WHITE);
        mDrivenKmTextView.setTextColor(Color.BLACK);
        mInvalid = false;
        if (startTooLong || start < mMinimumKm || start > mMaximumKm) {
            mStartMileageTextView.setTextColor(Color.RED);
            mInvalid = true;
        }
        if (goalTooLong || goal < mMinimumKm || goal > mMaximumKm) {
            mGoalMileageTextView.setTextColor(Color.RED);
            mInvalid = true;
        }
        // A negative distance is invalid even when both mileages lie within bounds.
        if (driven < 0) {
            mDrivenKmTextView.setTextColor(Color.RED);
            mInvalid = true;
        }
        mDrivenKmTextView.setText(driven + "km");
    }

    /**
     * Builds the row from the views' current text plus the fields; runs off the UI thread, started
     * from onBackPressed.
     */
    void save() {
        ContentValues values = new ContentValues();
        String text;
        // Turns the displayed lines back into the stored ", " form so an unchanged name equals
        // mStartNameOrig.
        String startName = mStartAddressTextView.getText().toString().replace("\n", ", ");
        if (!startName.equals(mStartNameOrig)) {
            try {
                // Geocodes only a changed name; the first match having both coordinates replaces
                // them, while no match or an IOException keeps the previous coordinates.
                List<Address> list = new Geocoder(this).getFromLocationName(startName, 1);
                if (list != null && list.size() > 0) {
                    Address address = list.get(0);
                    if (address.hasLatitude() && address.hasLongitude()) {
                        mStartLat = address.getLatitude();
                        mStartLng = address.getLongitude();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Same handling for the goal as for the start above.
        String goalName = mGoalAddressTextView.getText().toString().replace("\n", ", ");
        if (!goalName.equals(mGoalNameOrig)) {
            try {
                List<Address> list = new Geocoder(this).getFromLocationName(goalName, 1);
                if (list != null && list.size() > 0) {
                    Address address = list.get(0);
                    if (address.hasLatitude() && address.hasLongitude()) {
                        mGoalLat = address.getLatitude();
                        mGoalLng = address.getLongitude();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        values.put("start_name", startName);
        // Written back with LogbookUtils.writeE6FromDouble, the counterpart of the conversion used
        // when loading.
        values.put("start_lat", LogbookUtils.writeE6FromDouble(mStartLat));
        values.put("start_lng", LogbookUtils.writeE6FromDouble(mStartLng));
        values.put("goal_name", goalName);
        values.put("goal_lat", LogbookUtils.writeE6FromDouble(mGoalLat));
        values.put("goal_lng", LogbookUtils.writeE6FromDouble(mGoalLng));
        // The day is derived from the start time, or from 0 when there is none.
        int julianDay =
                LogbookUtils.getJulianDay(mStartTime == null ? 0 : mStartTime.getTime());
        values.put("julian_day", julianDay);
        text = mStartMileageTextView.getText().toString();
        // The "0" prefix stores empty text as 0.
        values.put("start_km", Integer.parseInt("0" + text));
        // Taken from the displayed distance, which afterTextChanged keeps in sync, e.g. "35km"
        // becomes "35" and parses as 35.
        text = mDrivenKmTextView.getText().toString().replace("km", "");
        values.put("driven_km", Integer.parseInt("0" + text));
        text = mUsage.getText().toString();
        values.put("purpose", text);
        values.put("private_usage", mPrivateUsage);
        values.put("start_time", mStartTime == null ? 0 : mStartTime.getTime());
        values.put("goal_time", mGoalTime == null ? 0 : mGoalTime.getTime());
        // An existing trip is updated by id in both path and selection; otherwise a new row is
        // inserted.
        if (mId > -1) {
            getContentResolver()
                    .update(LogbookProvider.TRACKS_URI.buildUpon().appendPath(mId + "").build(), values, "_id = ?",
                            new String[]{mId + ""});
        } else {
            getContentResolver().insert(LogbookProvider.TRACKS_URI, values);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Finishes on a search or done IME action or an Enter key-down event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Shift+Enter is not treated as finishing; returning false leaves the event to default
            // handling.
            if (event == null || !event.isShiftPressed()) {
                // the user is done typing.
                onEditFinished(v);
                return true; // consume.
            }
        }
        return false;
    }

    /**
     * Leaving a mileage field finalizes it just like pressing done.
     */
    @OnFocusChange({R.id.logbook_detail_start_mileage, R.id.logbook_detail_goal_mileage})
    void onFocusChange(TextView view, boolean focused) {
        if (!focused) {
            onEditFinished(view);
        }
    }

    /**
     * Goal address and date open the editor with the goal time; purpose and usage travel both ways
     * with either request.
     */
    @OnClick({R.id.logbook_detail_goal_address, R.id.logbook_detail_goal_date})
    void onGoalEditClick() {
        Intent intent = new Intent(this, LogbookDetailsEditActivity.class);
        intent.putExtra("date", mGoalTime);
        intent.putExtra("privateUsage", mPrivateUsage);
        intent.putExtra("purpose", mPurpose);
        startActivityForResult(intent, EDIT_GOAL);
    }

    /**
     * Usage shares the start request, so a returned date from it replaces the start time.
     */
    @OnClick({R.id.logbook_detail_start_address, R.id.logbook_detail_start_date, R.id.logbook_detail_usage})
    void onStartEditClick() {
        Intent intent = new Intent(this, LogbookDetailsEditActivity.class);
        intent.putExtra("date", mStartTime);
        intent.putExtra("privateUsage", mPrivateUsage);
        intent.putExtra("purpose", mPurpose);
        startActivityForResult(intent, EDIT_START);
    }

    /**
     * Empty or non-digit text reverts to the Orig value; otherwise the value is clamped to the
     * bounds and then kept consistent with the other field. Checks compare the parsed number, so a
     * later setText wins: start 130, max 120, goal 110 sets 120 and then 110.
     */
    void onEditFinished(TextView view) {
        CharSequence text = view.getText();
        int start, goal;
        switch (view.getId()) {
            case R.id.logbook_detail_start_mileage:
                if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
                    view.setText(mStartMileageOrig + "");
                } else {
                    try {
                        start = Integer.parseInt("0" + view.getText());
                        goal = Integer.parseInt("0" + mGoalMileageTextView.getText());
                        if (start > mMaximumKm) {
                            view.setText(mMaximumKm + "");
                        }
                        if (start < mMinimumKm) {
                            view.setText(mMinimumKm + "");
                        }
                        if (goal < start) {
                            view.setText(goal + "");
                        }
                    } catch (NumberFormatException ex) {
                        view.setText(mStartMileageOrig + "");
                    }
                }
                break;
            case R.id.logbook_detail_goal_mileage:
                if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
                    view.setText(mGoalMileageOrig + "");
                } else {
                    try {
                        start = Integer.parseInt("0" + mStartMileageTextView.getText());
                        goal = Integer.parseInt("0" + view.getText());
                        if (goal > mMaximumKm) {
                            view.setText(mMaximumKm + "");
                        }
                        if (goal < mMinimumKm) {
                            view.setText(mMinimumKm + "");
                        }
                        // A goal below the start is raised to the start, overriding the bound
                        // clamps above.
                        if (goal < start) {
                            view.setText(start + "");
                        }
                    } catch (NumberFormatException ex) {
                        view.setText(mGoalMileageOrig + "");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_START:
                    mStartTime = (Date) data.getSerializableExtra("date");
                    break;
                case EDIT_GOAL:
                    mGoalTime = (Date) data.getSerializableExtra("date");
                    break;
            }
            // Usage keeps its old value if missing; purpose becomes null if missing.
            mPrivateUsage = data.getBooleanExtra("privateUsage", mPrivateUsage);
            mPurpose = data.getStringExtra("purpose");
            // Re-rendering also resets the mileage texts to the Orig values, dropping unsaved
            // mileage edits.
            adjustUi();
        }
    }
}

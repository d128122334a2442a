/*
 * Shows the driving logbook home screen: current mileage, the distance of a running trip, and
 * buttons to start or stop a trip, refuel, and open the trip and refuel lists. It binds to
 * LogbookService from onResume to onPause. The screen is refreshed through updateUI when the
 * service connects, on each NOTIFY broadcast received between onStart and onStop, and when either
 * loader finishes. The service binder decides between the tracking and default layouts, while the
 * two loaders only report whether any refuel or trip rows exist, which controls the list buttons.
 * On first launch a legal dialog must be accepted before the location permission and provider
 * check runs.
 */
package de.daldazo.servicenative.logbook;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.LocationEnableDialog;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.model.Trip;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

public class LogbookMainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, ServiceConnection {

    /**
     * Loader ids reuse view resource ids; they only need to differ from each other within this
     * activity's LoaderManager.
     */
    private static final int REFUEL_LIST_LOADER = R.id.logbook_refuel_list;
    private static final int TRACKS_LIST_LOADER = R.id.logbook_trip_list;

    @BindView(R.id.logbook_mileage)
    TextView mMileageTextView;

    @BindView(R.id.logbook_trip_information)
    LinearLayout mLogbookInformationLayout;

    @BindView(R.id.logbook_current_distance)
    TextView mCurrentDistanceTextView;

    @BindView(R.id.logbook_all_list)
    LinearLayout mListLayout;

    @BindView(R.id.logbook_start_trip_btn)
    Button mStartTripButton;

    @BindView(R.id.logbook_stop_trip_btn)
    Button mStopTripButton;

    @BindView(R.id.logbook_list_btn)
    Button mLogbookListButton;

    @BindView(R.id.logbook_refuel_list_btn)
    Button mLogbookRefuelListButton;

    /**
     * Set on the first call to checkForLocationProviders, so the permission and provider check
     * runs at most once per activity instance.
     */
    private boolean mGPSWarningShown = false;
    private SharedPreferences mLogbookPreferences;
    /**
     * Once this preference is true, later launches skip the legal dialog and go straight to the
     * location check.
     */
    private static final String KEY_WARNING_SHOWN = "logbook.WARNING_SHOWN";
    private IntentFilter mIntentFilter;

    /**
     * Recomputed on every refresh and forwarded as extras to the start, stop and refuel screens;
     * both stay 0 until the first refresh after the service connects.
     */
    private int mStartKm, mCurrentMileage;

    /**
     * Set by the loaders to true when their query returned at least one row.
     */
    private boolean hasRefuelList, hasLogbookList;

    /**
     * Null until the service connects and again after it disconnects; updateUI does nothing while
     * it is null.
     */
    private LogbookService.Binder mServiceLogbook;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_main_activity);
        ButterKnife.bind(this);
        setTitle(R.string.intermediate_logbook_button);
        mLogbookPreferences = LogbookUtils.getPrefs(this);
        mIntentFilter = new IntentFilter("de.daldazo.servicenative.NOTIFY");
        // The dialog has only an OK button; if it is dismissed any other way, the flag is not
        // stored, the location check is skipped, and the dialog appears again on the next
        // onCreate.
        if (mLogbookPreferences.getBoolean(KEY_WARNING_SHOWN, false)) {
            checkForLocationProviders();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.logbook_dialog_legal_title);
            b.setMessage(R.string.logbook_dialog_legal_message);
            b.setIcon(android.R.drawable.ic_dialog_alert);
            b.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    mLogbookPreferences.edit()
                        .putBoolean(KEY_WARNING_SHOWN, true)
                        .apply();
                    checkForLocationProviders();
                }
            });
            b.show();
        }

        /** Initializes the loaders */
        getLoaderManager().initLoader(REFUEL_LIST_LOADER, null, this);
        getLoaderManager().initLoader(TRACKS_LIST_LOADER, null, this);

        /** Animation */
        ImageView img = (ImageView) findViewById(R.id.logbook_trip_animation_image);

        img.setBackgroundResource(R.drawable.logbook_animation_new);
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(this, LogbookService.class);
        // Bind here and unbind in onPause form a matched pair. BIND_AUTO_CREATE creates the
        // service if it is not running, and onServiceConnected then performs the first refresh.
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(this);
    }

    @TargetApi(23)
    private void checkForLocationProviders() {
        // The flag is set before branching, so a pending request or a rationale dialog is not
        // raised a second time by this instance.
        if (!mGPSWarningShown) {
            mGPSWarningShown = true;
            // Checks the location permission before looking at the location providers
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                onPermission();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(this,
                    LogbookLocationPermissionDialogFragment.class.getName());
                dialogFragment.show(getFragmentManager(), "LogbookLocationPermissionDialogFragment");
            } else {
                // Request code 0 is the value onRequestPermissionsResult checks for.
                requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, does nothing, so the provider
        // check is skipped.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermission();
        }
    }

    private void onPermission() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // getProviders(criteria, true) returns only enabled providers that match coarse accuracy.
        // An empty list means none is usable, so the user is asked to enable location.
        if (lm.getProviders(criteria, true).isEmpty()) {
            LocationEnableDialog dialog = new LocationEnableDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // This cast relies on LogbookService returning its own Binder type from onBind.
        mServiceLogbook = (LogbookService.Binder) binder;
        updateUI();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mServiceLogbook = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so NOTIFY broadcasts refresh
        // the screen only while it is visible.
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    @OnClick(R.id.logbook_start_trip_btn)
    void onStartClick() {
        Intent intent = new Intent(this, LogbookStartActivity.class);
        // The mileage passed here is whatever the last refresh computed.
        intent.putExtra("KM", mCurrentMileage);
        startActivity(intent);
    }

    @OnClick(R.id.logbook_stop_trip_btn)
    void onStopClick() {
        Trip trip = mServiceLogbook.getTrackingData();
        Intent intent = new Intent(this, LogbookStopActivity.class);
        // For example, start 12000 and driven 35 send START_KM 12000 and KM 12035.
        intent.putExtra("START_KM", mStartKm);
        intent.putExtra("KM", mCurrentMileage);
        if (trip != null) {
            boolean privateUsage = trip.private_usage;
            intent.putExtra("PRIVATE_USAGE", privateUsage);
            // A purpose is passed only for business trips.
            if (!privateUsage) {
                intent.putExtra("PURPOSE", trip.purpose);
            }
        }
        startActivity(intent);
    }

    @OnClick(R.id.logbook_refuel_btn)
    void onRefuelClick() {
        Intent intent = new Intent(this, LogbookRefuelActivity.class);
        intent.putExtra("refuelMileage", mCurrentMileage);
        startActivity(intent);
    }

    @OnClick(R.id.logbook_list_btn)
    void onTripListClick() {
        Intent intent = new Intent(this, LogbookListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.logbook_refuel_list_btn)
    void onRefuelListClick() {
        Intent intent = new Intent(this, LogbookRefuelListActivity.class);
        startActivity(intent);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

        Loader<Cursor> loader = null;

        switch (id) {

        case REFUEL_LIST_LOADER: {
            // Only _id is projected because the result is checked solely for emptiness.
            String[] refuel_projection = { "_id" };

            loader = new CursorLoader(this, LogbookProvider.REFUELS_URI, refuel_projection, null, null, null);

            break;
        }

        case TRACKS_LIST_LOADER: {
            String[] tracks_projection = { "_id" };

            loader = new CursorLoader(this, LogbookProvider.TRACKS_URI, tracks_projection, null, null, null);

            break;
        }
        // An unknown id yields a null loader.
        default: ;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {

        switch (loader.getId()) {
        case REFUEL_LIST_LOADER:
            // moveToFirst returns false on an empty cursor, so the flag is true only when at least
            // one row exists.
            hasRefuelList = data.moveToFirst();
            break;
        case TRACKS_LIST_LOADER:
            hasLogbookList = data.moveToFirst();
            break;
        default: ;
        }
        // Refreshes the screen so the list buttons follow the new flags; this has no effect until
        // the service is bound.
        updateUI();
    }

    /**
     * No cursor reference is kept from onLoadFinished, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    /**
     * The broadcast's content is ignored; any intent matching the filter simply triggers a
     * refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    };

    private void updateUI() {
        if (mServiceLogbook != null) {
            if (mServiceLogbook.isTracking()) {
                showTrackingUI();
            } else {
                showDefaultUI();
            }
        }
    }

    private void showDefaultUI() {
        mStartTripButton.setVisibility(View.VISIBLE);
        mStopTripButton.setVisibility(View.GONE);
        mLogbookInformationLayout.setVisibility(View.GONE);

        // Each list button appears only when its loader found rows, and the container appears when
        // either one did.
        mLogbookListButton.setVisibility(hasLogbookList ? View.VISIBLE : View.GONE);
        mLogbookRefuelListButton.setVisibility(hasRefuelList ? View.VISIBLE : View.GONE);
        mListLayout.setVisibility(hasLogbookList || hasRefuelList ? View.VISIBLE : View.GONE);

        Trip trip = mServiceLogbook.getTrackingData();

        // With no trip, the distance is 0 and the start comes from the stored logbook.CURRENT_KM
        // value, default 0. For example, a stored value of 12000 displays 0 km and 12000 km.
        int drivenKm = trip != null ? trip.driven_km : 0;
        mCurrentDistanceTextView.setText(drivenKm + " km");
        mStartKm = trip != null ? trip.start_km : mLogbookPreferences.getInt("logbook.CURRENT_KM", 0);
        mCurrentMileage = mStartKm + drivenKm;
        mMileageTextView.setText(mCurrentMileage + " km");

    }

    private void showTrackingUI() {
        mStartTripButton.setVisibility(View.GONE);
        mStopTripButton.setVisibility(View.VISIBLE);
        mLogbookInformationLayout.setVisibility(View.VISIBLE);

        Trip trip = mServiceLogbook.getTrackingData();
        // Mileage is start plus distance so far; start_km 12000 and driven_km 35 display 35 km and
        // 12035 km.
        int drivenKm = trip.driven_km;
        mCurrentDistanceTextView.setText(drivenKm + " km");
        mStartKm = trip.start_km;
        mCurrentMileage = mStartKm + drivenKm;
        mMileageTextView.setText(mCurrentMileage + " km");

        // The list container is hidden while tracking, whatever the loader flags say.
        mListLayout.setVisibility(View.GONE);
    }
}

/*
 * Ends a running trip: the user confirms the end mileage and usage page, then dismisses or saves.
 * onCreate pre-fills mileage, usage page and purpose from intent extras, and both buttons call
 * stopTrip and then finish. stopTrip reads the form and passes the values to a static
 * ServiceConnection that binds LogbookService and calls stopTracking. On save it also inserts the
 * tracked trip through the content provider, signals a backup and starts AddressService for the
 * new row before unbinding.
 */
package de.daldazo.servicenative.logbook;

import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.model.Trip;
import de.daldazo.servicenative.logbook.service.AddressService;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.util.Locale;

public class LogbookStopActivity extends BaseActivity {

    @BindView(R.id.mileage)
    TextView mMileage;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    LogbookPurposeAdapter mAdapter;

    @BindView(R.id.indicator)
    PageIndicator mIndicator;

    private SharedPreferences mLogbookPreferences;
    /**
     * Start mileage from the START_KM extra, used as the end mileage when the field holds no valid
     * number.
     */
    private int mStartKm;

    public static final String PRIVATE_USAGE = "PRIVATE_USAGE";
    public static final String PURPOSE = "PURPOSE";
    public static final String START_KM = "START_KM";
    public static final String KM = "KM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_stop_activity);
        ButterKnife.bind(this);

        mLogbookPreferences = LogbookUtils.getPrefs(this);

        mAdapter = new LogbookPurposeAdapter(this);
        mViewPager.setAdapter(mAdapter);

        mStartKm = getIntent().getIntExtra(START_KM, 0);
        int endKm = getIntent().getIntExtra(KM, 0);
        // Zero-padded to six digits, e.g. 98765 shows as "098765".
        mMileage.setHint(String.format(Locale.getDefault(), "%06d", endKm));
        if (endKm > 0)
            mMileage.setText(endKm + "");

        // A missing PRIVATE_USAGE extra counts as private, which selects page 0; false selects
        // page 1.
        boolean privateUsage = getIntent().getBooleanExtra(PRIVATE_USAGE, true);
        mIndicator.setViewPager(mViewPager, privateUsage ? 0 : 1);

        String purpose = getIntent().getStringExtra(PURPOSE);
        mAdapter.setPurpose(purpose);
    }

    @OnClick(R.id.dismiss)
    void onDismissClick() {
        // Dismiss still stops tracking but neither stores the mileage nor writes a trip.
        stopTrip(false);
        finish();
    }

    @OnClick(R.id.save)
    void onSaveClick() {
        stopTrip(true);
        finish();
    }

    private void stopTrip(boolean save) {
        CharSequence text = mMileage.getText();
        int endKm = mStartKm;
        // Example: start 1000 and an empty field give 1000; "1250" gives 1250.
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text))
            endKm = Integer.parseInt("0" + text);

        boolean privateUsage = mViewPager.getCurrentItem() == 0;
        String purpose = mAdapter.getText(mViewPager.getCurrentItem()) + "";

        // Only saving updates the stored current mileage.
        if (save)
            mLogbookPreferences.edit().putInt("logbook.CURRENT_KM", endKm).apply();

        // The application context keeps the binding independent of this activity, which finishes
        // right after.
        new StopServiceTask(getApplicationContext(), endKm, privateUsage, purpose, save).start();
    }

    private static class StopServiceTask implements ServiceConnection {

        final Context context;
        final int endKm;
        final boolean privateUsage;
        final String purpose;
        final boolean save;

        private StopServiceTask(Context context, int endKm, boolean privateUsage, String purpose, boolean save) {
            this.context = context;
            this.endKm = endKm;
            this.privateUsage = privateUsage;
            this.purpose = purpose;
            this.save = save;
        }

        void start() {
            Intent serviceIntent = new Intent(context, LogbookService.class);
            context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LogbookService.Binder) service).stopTracking(endKm, privateUsage, purpose);
            if (save) {
                saveTrip(context, (LogbookService.Binder) service);
            }
            context.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        private void saveTrip(Context context, LogbookService.Binder serviceLogbook) {
            Trip trip = serviceLogbook.getTrackingData();
            // Usage and purpose chosen on this screen replace what the tracked trip held before it
            // is written.
            trip.purpose = purpose;
            trip.private_usage = privateUsage;

            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(LogbookProvider.TRACKS_URI, trip.toContentValues());
            // The backup manager is told of a change after each insert.
            new BackupManager(context).dataChanged();

            Toast.makeText(context, R.string.logbook_details_alert_saved, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(context, AddressService.class);
            intent.putExtra("goal_lat", trip.goal_lat);
            intent.putExtra("goal_lng", trip.goal_lng);
            // The new row's id, the last path segment of the returned uri, is passed along with
            // the goal coordinates.
            intent.putExtra(BaseColumns._ID, uri.getLastPathSegment());
            context.startService(intent);
        }
    }
}

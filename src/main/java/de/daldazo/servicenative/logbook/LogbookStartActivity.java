/*
 * Collects a starting mileage and a usage page, then starts trip tracking in LogbookService and
 * closes. onCreate pre-fills the mileage from the KM extra and links the purpose pager to its
 * indicator. The start button checks the coarse location permission first. Each path that reaches
 * onPermission reads the form, stores the mileage in the logbook preferences and hands the values
 * to a one-shot service binding that calls startTracking and then unbinds.
 */
package de.daldazo.servicenative.logbook;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.PageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import java.util.Locale;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public class LogbookStartActivity extends BaseActivity {

    @BindView(R.id.mileage)
    TextView mMileage;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    LogbookPurposeAdapter mAdapter;

    @BindView(R.id.indicator)
    PageIndicator mIndicator;

    private SharedPreferences mLogbookPreferences;
    /**
     * Intent extra key for an int starting mileage; a missing extra reads as 0.
     */
    public static final String KM = "KM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logbook_start_activity);
        ButterKnife.bind(this);

        mLogbookPreferences = LogbookUtils.getPrefs(this);

        mAdapter = new LogbookPurposeAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);

        int startKm = getIntent().getIntExtra(KM, 0);
        // The hint shows the mileage zero-padded to six digits, e.g. 1234 becomes "001234", or
        // "000000" when no extra was given; text is only filled for a positive value, so the hint
        // stays visible otherwise.
        mMileage.setHint(String.format(Locale.getDefault(), "%06d", startKm));
        if (startKm > 0)
            mMileage.setText(startKm + "");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R.id.start)
    void onStartClick() {
        // Below Android M, or when the permission is already held, the trip starts at once;
        // otherwise either a rationale dialog is shown or the system request is made with request
        // code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION)) {
                DialogFragment dialogFragment = (DialogFragment) DialogFragment.instantiate(this, LogbookLocationPermissionDialogFragment.class.getName());
                dialogFragment.show(getFragmentManager(), "LogbookLocationPermissionDialogFragment");
            } else {
                requestPermissions(new String[]{ACCESS_COARSE_LOCATION}, 0);
            }
        } else {
            onPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The trip is started whatever the request code and grant results are.
        onPermission();
    }

    private void onPermission() {
        startTrip();
        finish();
    }

    private void startTrip() {
        CharSequence text = mMileage.getText();
        int startKm = 0;
        // An empty or non-digit entry leaves the mileage at 0; e.g. "4711" gives 4711, while
        // "47.5" gives 0.
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text))
            startKm = Integer.parseInt("0" + text);

        mLogbookPreferences.edit().putInt("logbook.CURRENT_KM", startKm).apply();
        // Page 0 stands for private use, any other page for non-private use; the purpose is the
        // adapter's text for the shown page.
        boolean privateUsage = mViewPager.getCurrentItem() == 0;
        String purpose = mAdapter.getText(mViewPager.getCurrentItem()) + "";
        // The application context keeps the binding independent of this activity, which finishes
        // right after this call.
        new StartServiceTask(getApplicationContext(), startKm, privateUsage, purpose).start();
    }

    /**
     * One-shot ServiceConnection carrying the start values; being static, it holds no reference to
     * the activity.
     */
    private static class StartServiceTask implements ServiceConnection {

        final Context context;
        final int startKm;
        final boolean privateUsage;
        final String purpose;

        private StartServiceTask(Context context, int startKm, boolean privateUsage, String purpose) {
            this.context = context;
            this.startKm = startKm;
            this.privateUsage = privateUsage;
            this.purpose = purpose;
        }

        void start() {
            Intent serviceIntent = new Intent(context, LogbookService.class);
            context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LogbookService.Binder) service).startTracking(context, startKm, privateUsage, purpose);
            // The connection is released as soon as tracking has been started.
            context.unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}

/*
 * Settings screen that toggles push registration, shows the version and a profile entry, and runs
 * a manual data refresh. A refresh clears the media folder, registers a receiver and starts the
 * item, model, news and dealer import services with force set. The receiver records each service's
 * finished broadcast and lets the spinning icon end only once all four have arrived; an error
 * broadcast ends it at once and offers a retry that calls onClick, which starts the refresh again.
 * The receiver lives from a refresh until the next refresh or onPause.
 */
package de.daldazo.servicenative.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.push.RegistrationIntentService;
import de.daldazo.servicenative.push.UnRegistrationIntentService;
import de.daldazo.servicenative.services.DealerImportService;
import de.daldazo.servicenative.services.ItemImportService;
import de.daldazo.servicenative.services.ModelImportService;
import de.daldazo.servicenative.services.NewsImportService;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.ProfileEditActivity;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Key in the default SharedPreferences; a missing entry reads as false.
     */
    public static final String PUSH_ENABLED = "push_enabled";

    /**
     * Built once in onCreate and reused for every receiver a refresh registers.
     */
    private IntentFilter mFilter;
    /**
     * Null until the first refresh and again after onPause; each refresh replaces it, so its
     * progress flags start over.
     */
    private BroadcastReceiver mReceiver;

    @BindView(R.id.refresh_icon)
    ImageView mRefreshIcon;

    @BindView(R.id.activate_push)
    CheckBox mPushCheckBox;

    @BindView(R.id.version)
    TextView mVersion;

    @BindView(R.id.profile)
    View mProfileButton;

    @BindView(R.id.push_layout)
    View mPushLayout;

    @BindBool(R.bool.hack_profile)
    boolean hackProfile;

    /**
     * Never reset, so from the tenth tap on every tap opens the dialog again; for example, tap 10
     * makes the counter 10 and shows it.
     */
    int versionCLickCounter = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter = new IntentFilter();
        // The receiver matches these same action strings, so each must equal the string the
        // matching service broadcasts.
        mFilter.addAction("de.daldazo.servicenative.ModelImportService.ACTION_FINISHED");
        mFilter.addAction("de.daldazo.servicenative.ItemImportService.ACTION_FINISHED");
        mFilter.addAction("de.daldazo.servicenative.NewsImportService.ACTION_FINISHED");
        mFilter.addAction("de.daldazo.servicenative.DealerImportService.ACTION_FINISHED");
        mFilter.addAction("de.daldazo.servicenative.ERROR");

        setContentView(R.layout.settings);
        ButterKnife.bind(this);

        setTitle(R.string.settings_edit_settings_title);
        mVersion.setText("4.2.2(1)");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean pushEnabled = sharedPreferences.getBoolean(PUSH_ENABLED, false);

        // The checked state is set before the listener is attached, so restoring it does not start
        // a registration or unregistration.
        mPushCheckBox.setChecked(pushEnabled);
        mPushCheckBox.setOnCheckedChangeListener(this);

        // The push section is shown only when the has_vw_profile resource is true.
        mPushLayout.setVisibility(getResources().getBoolean(R.bool.has_vw_profile) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Only the push checkbox is handled; other buttons reaching this listener are ignored.
        switch (buttonView.getId()) {
            case R.id.activate_push:
                onRegisterClick(isChecked);
                break;
        }
    }

    @OnClick(R.id.refresh_layout)
    void onRefreshClick() {
        // The animation repeats until a broadcast sets its repeat count to 0, which lets the
        // running cycle finish before it stops.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.refresh);
        a.setRepeatCount(Animation.INFINITE);
        mRefreshIcon.startAnimation(a);
        // The previous receiver is removed first so its flags from an earlier refresh cannot count
        // toward this one; unregistering a receiver that is not registered throws a
        // RuntimeException, which is caught.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (RuntimeException androidBug) {
                androidBug.printStackTrace();
            }
        }

        // The media folder lives under the app's external files directory and is removed before
        // the imports start.
        File mediaPath = new File(getExternalFilesDir(null), "media");
        if (mediaPath.exists()) {
            deleteFiles(mediaPath);
        }

        // Registered before the services are started so no early finished or error broadcast is
        // missed.
        mReceiver = new MyBroadcastReceiver();
        registerReceiver(mReceiver, mFilter);

        // The four services may finish in any order, since the receiver tracks each one with its
        // own flag.
        Intent itemImport = new Intent(this, ItemImportService.class);
        itemImport.putExtra("force", true);
        startService(itemImport);
        Intent modelImport = new Intent(this, ModelImportService.class);
        modelImport.putExtra("force", true);
        startService(modelImport);
        Intent newsImport = new Intent(this, NewsImportService.class);
        newsImport.putExtra("force", true);
        startService(newsImport);
        Intent dealerImport = new Intent(this, DealerImportService.class);
        dealerImport.putExtra("force", true);
        startService(dealerImport);
    }

    void onRegisterClick(boolean checked) {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        if (checked) {
            // The preference is saved even when the Play services check fails; only the service
            // start depends on that check.
            prefs.edit()
                    .putBoolean(PUSH_ENABLED, true)
                    .apply();
            if (Utils.checkPlayServices(this)) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        } else {
            prefs.edit()
                    .putBoolean(PUSH_ENABLED, false)
                    .apply();
            if (Utils.checkPlayServices(this)) {
                Intent intent = new Intent(this, UnRegistrationIntentService.class);
                startService(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a profile created or removed elsewhere is reflected when the
        // screen returns.
        mProfileButton.setVisibility(hackProfile || LoginHandler.hasProfile() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the receiver here means broadcasts arriving while paused are lost, and the icon
        // stays still until the next refresh.
        mRefreshIcon.clearAnimation();
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (RuntimeException androidBug) {
                androidBug.printStackTrace();
            }
            mReceiver = null;
        }
    }

    private void deleteFiles(File file) {
        if (file.exists()) {
            // Runtime.exec returns once the rm process starts; this method does not wait for the
            // recursive delete to finish.
            String deleteCmd = "rm -r " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // This is the target of the snackbar retry action, so a retry runs the full refresh again.
        onRefreshClick();
    }

    @OnClick(R.id.profile)
    void onProfileClick() {
        startActivity(new Intent(this, ProfileEditActivity.class));
    }

    @OnClick(R.id.version_layout)
    void onVersionClick () {
        versionCLickCounter++;
        if (versionCLickCounter >= 10) {
            new AlertDialog.Builder(this)
                    .setView(getLayoutInflater().inflate(R.layout.version_dialog, null, false))
                    .setCancelable(true)
                    .show();
        }
    }

    /**
     * One instance per refresh; its four flags start false and each finished broadcast sets one of
     * them.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        boolean syncModels;
        boolean syncItems;
        boolean syncNews;
        boolean syncDealers;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            switch (intent.getAction()) {
                case ModelImportService.ACTION_FINISHED:
                    syncModels = true;
                    break;
                case ItemImportService.ACTION_FINISHED:
                    syncItems = true;
                    break;
                case NewsImportService.ACTION_FINISHED:
                    syncNews = true;
                    break;
                // The dealer action is matched by its literal string, so it must stay equal to
                // what that service sends.
                case "de.daldazo.servicenative.DealerImportService.ACTION_FINISHED":
                    syncDealers = true;
                    break;
                case "de.daldazo.servicenative.ERROR":
                    // On error the icon stops after its current cycle, and the method returns
                    // before the all-done check.
                    Animation a = mRefreshIcon.getAnimation();
                    if (a != null) {
                        a.setRepeatCount(0);
                    }
                    SnackbarUtils.SnackbarTextColor(Snackbar.make(mRefreshIcon, R.string.common_no_connection,
                            Snackbar.LENGTH_LONG))
                            .setAction(R.string.common_retry, SettingsActivity.this)
                            .show();
                    return;
            }
            // All four flags must be set; a repeated broadcast from one service only sets its flag
            // again. With items, models and news done but dealers not, the icon keeps spinning.
            if (syncItems && syncModels && syncNews && syncDealers) {
                Animation a = mRefreshIcon.getAnimation();
                if (a != null) {
                    a.setRepeatCount(0);
                }
            }
        }
    }
}

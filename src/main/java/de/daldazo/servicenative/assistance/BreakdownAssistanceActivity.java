/*
 * Breakdown assistance screen that connects the map location fragment to a plugin chosen by
 * AssistancePluginFactory. onCreate gets the plugin and wires the fragment's transmit button and
 * map callback to this activity, while call clicks go straight to the plugin. A transmit click
 * first copies the fragment's current location and address into the plugin. On Android 6 and later
 * it then makes sure SEND_SMS is granted, if the plugin needs it, before passing the click on. The
 * plugin's onResume and onPause follow the activity lifecycle.
 */
package de.daldazo.servicenative.assistance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;

import java.util.Locale;

public class BreakdownAssistanceActivity extends BaseActivity  implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Assigned in onCreate; every handler below relies on it being set.
     */
    private AssistancePlugin mPlugin;
    private BreakExtLocationFragment mLocationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.breakdown_activity);

        setTitle(R.string.assistance_title);

        mPlugin = AssistancePluginFactory.getInstance(this);

        // The fragment is declared in the layout, so it can be found once setContentView returns.
        mLocationFragment = (BreakExtLocationFragment) getFragmentManager().findFragmentById(R.id.myLocationFragment);
        mLocationFragment.setOnTransmitClickListener(this);
        mLocationFragment.setOnMapReadyListener(this);
        // Hides the transmit button completely when the plugin cannot transmit.
        mLocationFragment.setTransmitEnabled(mPlugin.isTransmissionEnabled());

        // Locale.US keeps the lowercase comparison stable under locales with different case rules,
        // such as Turkish.
        if("za".equals(getString(R.string.device_country).toLowerCase(Locale.US))) {
            mLocationFragment.setAlwaysShowCoordinates(true);
        }
    }


    @OnClick(R.id.call)
    void onCallClick() {
        mPlugin.handleCallClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlugin.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlugin.onPause();
    }

    private void updateLocation() {
        mPlugin.setLocation(mLocationFragment.getLocation());
        mPlugin.setAddress(mLocationFragment.getAddress());
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before the id check, so the plugin has the latest location even
        // when permission handling delays transmission.
        updateLocation();

        switch (v.getId()) {
            case R.id.transmit:

                Log.e("onClick","onClick");

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both branches stop without transmitting: the request branch continues in
                    // onRequestPermissionsResult, and the rationale branch only shows
                    // SmsPermissionDialogFragment.
                    if (mPlugin.needsSmsPermission() && checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
                            DialogFragment dialog = (DialogFragment) DialogFragment.instantiate(this, SmsPermissionDialogFragment.class.getName());
                            dialog.show(getFragmentManager(), "SmsPermissionDialogFragment");
                        } else {
                            // The request code is not checked in the result callback; any grant of
                            // SEND_SMS there triggers transmission.
                            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 0);
                        }
                        break;
                    }
                }

                mPlugin.handleTransmitClick();
                break;
            default:
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Walks the shorter of the two arrays and transmits at most once, even if SEND_SMS were
        // listed twice.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.SEND_SMS.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPlugin.handleTransmitClick();
                break;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}

/*
 * Plugin that pairs the default call handler with an SMSTransmitter and no validator.
 * Transmission, and with it the need for SMS permission, depends on the device having telephony
 * and not being one of the listed devices. Requests carry FLAG_DEAF, and a cancelled validation
 * sets the plugin's state back to inactive.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class GermanyAssistancePlugin extends AssistancePlugin implements DataValidator.OnValidationCancelListener {

    public GermanyAssistancePlugin(Activity activity) {
        super(activity);

        mCallClickHandler = new DefaultCallClickHandler(activity);
        mValidator = null;
        mTransmitter = new SMSTransmitter(activity, this);
    }

    @Override
    public boolean isTransmissionEnabled() {
        // The listed devices never transmit, whatever telephony feature they report
        return !(Build.DEVICE.equals("chc_u0167") || Build.DEVICE.equals("huawei p7_l10")) && mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Override
    public void onValidationCancel() {
        state = STATE_INACTIVE;
    }

    @Override
    public int getFlags() {
        return FLAG_DEAF;
    }

    @Override
    public boolean needsSmsPermission() {
        // Tied to isTransmissionEnabled, so a device that cannot transmit is never asked for
        // SEND_SMS.
        return isTransmissionEnabled();
    }
}

/*
 * Unregisters the device from push: resets the push preferences, then deletes the instance token
 * for the configured sender.
 */
package de.daldazo.servicenative.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.services.ConnectionCheckService;

import java.io.IOException;

public class UnRegistrationIntentService extends ConnectionCheckService {

    public UnRegistrationIntentService() {
        super("UnRegistrationIntentService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Runs before the token deletion and does not depend on it.
        PayloadSingleton.clearPushPreferences(this);
        try {
            // remove the token from the server
            InstanceID instanceID = InstanceID.getInstance(UnRegistrationIntentService.this);
            instanceID.deleteToken(getString(R.string.gcm_sender_id), "GCM");
        } catch (IOException e) {
            // A failed deletion is only logged, so the preferences stay reset.
            e.printStackTrace();
        }
    }
}

package de.daldazo.servicenative.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.services.ConnectionCheckService;

import java.io.IOException;

public class RegistrationIntentService extends ConnectionCheckService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        try {
            // get the token for this app instance and hand it to the push registration
            InstanceID instanceID = InstanceID.getInstance(RegistrationIntentService.this);
            String token = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);
            PayloadSingleton.changeToken(this, token);
        } catch (IOException e) {
            // A failed registration is only logged; it is tried again on the next start.
            e.printStackTrace();
        }
    }
}

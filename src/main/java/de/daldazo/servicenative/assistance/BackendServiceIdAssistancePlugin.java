/*
 * Assistance plugin that always allows transmission, needs no SMS permission and requests no
 * dialog fields (flags 0). It uses the default call handler and a backend service-id transmitter,
 * and leaves the validator null.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;

public class BackendServiceIdAssistancePlugin extends AssistancePlugin {
    protected BackendServiceIdAssistancePlugin(Activity activity) {
        super(activity);

        mCallClickHandler = new DefaultCallClickHandler(activity);
        // Passing this as the listener routes the transmitter's results into onTransmissionResult.
        mTransmitter = new DefaultBackendServiceIdTransmitter(activity, this);
    }

    @Override
    public boolean needsSmsPermission() {
        return false;
    }

    @Override
    public boolean isTransmissionEnabled() {
        return true;
    }

    @Override
    public int getFlags() {
        return 0;
    }
}

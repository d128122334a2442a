/*
 * Fallback plugin that supports calling only. Call clicks go to a DefaultCallClickHandler,
 * transmission is reported as disabled so the activity hides the transmit button, no flags are
 * set, and SMS permission is never requested.
 */
package de.daldazo.servicenative.assistance;

import android.app.Activity;

public class DefaultAssistancePlugin extends AssistancePlugin {

    DefaultCallClickHandler mCallClickHandler;

    public DefaultAssistancePlugin(Activity activity) {
        super(activity);

        mCallClickHandler = new DefaultCallClickHandler(activity);
    }

    @Override
    public void handleCallClick() {
        mCallClickHandler.handleClick();
    }

    @Override
    public boolean isTransmissionEnabled() {
        return false;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public boolean needsSmsPermission() {
        return false;
    }
}

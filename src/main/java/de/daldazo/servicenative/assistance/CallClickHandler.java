package de.daldazo.servicenative.assistance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.daldazo.servicenative.utils.Utils;

/**
 * What the call button of the breakdown screen does. callNumber opens the dialer with the number,
 * so no CALL_PHONE permission is needed.
 */
public abstract class CallClickHandler {

    public abstract void handleClick();

    /**
     * Falls back to ACTION_VIEW on the same tel: Uri when no app handles ACTION_DIAL.
     */
    protected void callNumber(Context context, String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        Utils.startActivityWithFallBack(context, callIntent, Intent.ACTION_VIEW);
    }
}

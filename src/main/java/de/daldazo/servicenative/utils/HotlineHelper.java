package de.daldazo.servicenative.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import de.daldazo.servicenative.R;

/**
 * The hotline numbers of the market, from the string resources. An empty resource means the market
 * has no such number, and "" is returned.
 */
public class HotlineHelper {

    public static String getServiceNumber(Context context) {
        return context.getString(R.string.service_hotline_number);
    }

    public static String getAssistanceNumber(Context context) {
        return context.getString(R.string.assistance_hotline_number);
    }

    /**
     * True while the phone is registered in a foreign network.
     */
    public static boolean isRoaming(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
    }
}

/*
 * Base class for intent services that need a network. onHandleIntent is final: it runs the
 * subclass's handleIntent only while a network is connected or connecting. Otherwise it stores the
 * intent's extras as a waiting entry with ConnectivityChangedReceiver and enables that receiver
 * component. Subclasses implement handleIntent and may extend isNotConnected, but they cannot skip
 * the connectivity check.
 */
package de.daldazo.servicenative.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.daldazo.servicenative.receivers.ConnectivityChangedReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConnectionCheckService extends IntentService {
    public static final String ACTION_ERROR = "de.daldazo.servicenative.ERROR";

    public ConnectionCheckService(String name) {
        super(name);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives false. A connecting network counts as connected, so handleIntent
        // may start before the link is fully up.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (isConnected(this)) {
                handleIntent(intent);
            } else {
                isNotConnected(intent);
            }
        }
    }

    protected void isNotConnected(Intent intent) {
        storeServiceState(intent);
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, ConnectivityChangedReceiver.class);
        // The receiver component is enabled at runtime so it gets connectivity changes;
        // DONT_KILL_APP keeps the app's process running while the setting changes.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    protected void storeServiceState(Intent intent) {
        // An existing entry for this class name is reused, so extras from an earlier waiting
        // intent stay unless the same key is written again.
        JSONObject waitingObject = ConnectivityChangedReceiver.getService(this.getClass().getName());
        if (waitingObject == null) {
            waitingObject = new JSONObject();
        }
        try {
            if (intent.getExtras() != null)
                for (Object o : intent.getExtras().keySet().toArray()) {
                    String key = (String) o;
                    // Each extra is copied under its own key. "Waiting" is set afterwards, so it
                    // overrides any extra with that name.
                    waitingObject.put(key, intent.getExtras().get(key));
                }
            waitingObject.put("Waiting", true);
            ConnectivityChangedReceiver.addService(this.getClass(), waitingObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void handleIntent(Intent intent);
}

/*
 * Keeps a queue of services to start once the network comes back. addService files each entry
 * under the class name, as a JSON object holding the intent extras plus the class under "cls".
 * When a connectivity broadcast reports a connection, onReceive starts every queued service with
 * its extras, then clears the queue and disables this receiver's component. All access goes
 * through the class lock.
 */
package de.daldazo.servicenative.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

    public static final String WAITING = "Waiting";
    /**
     * Static, so the queue lives only as long as the process; an empty JSONObject has null
     * names().
     */
    private static JSONObject services = new JSONObject();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        // The class lock is the same monitor used by the static synchronized addService and
        // getService.
        synchronized (ConnectivityChangedReceiver.class) {
            if (isConnected && services.names() != null) {

                try {
                    int i = 0;
                    for (; i < services.names().length(); i++) {
                        // Each service is started in its own try, so one failure does not stop the
                        // rest.
                        try {
                            handleService(context, services.names().optString(i));
                        } catch (Exception e) {
                            Log.e("", e.getMessage(), e);
                        }
                    }
                } finally {
                    // Runs even if the loop throws, so every entry is dropped, failed ones too,
                    // and the receiver is disabled.
                    release(context);
                }


            }
        }

    }

    private void handleService(final Context context, String service) {
        JSONObject jo = services.optJSONObject(service);
        if (jo != null && jo.names() != null) {
            try {
                // JSONObject.put stores the Class object as it is, so it can be cast back here.
                Class<?> cls = (Class<?>) jo.get("cls");

                Intent updateServiceIntent = new Intent(context, cls);
                for (int i = 0; i < jo.names().length(); i++) {
                    String name = jo.names().optString(i);
                    if (name != null && !name.equals("cls")) {
                        // Every key except "cls" goes back with the type it was queued with.
                        updateServiceIntent.putExtra(name, (Serializable) jo.opt(name));
                    }
                }
                // A value that is not Serializable throws ClassCastException in the loop above,
                // which skips starting this service.
                context.startService(updateServiceIntent);

            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(service + " handleService", "jo == null || jo.names() == null");
        }
    }

    /**
     * Replaces the queue with an empty object and disables the receiver in the manifest, without
     * killing the app.
     */
    private void release(Context context) {
        services = new JSONObject();
        PackageManager pm = context.getPackageManager();
        ComponentName connectivityReceiver = new ComponentName(context, ConnectivityChangedReceiver.class);
        pm.setComponentEnabledSetting(connectivityReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static synchronized void addService(Class<?> cls, JSONObject jo) throws JSONException {
        // Adds "cls" to the caller's object; queuing the same class again replaces the earlier
        // entry.
        jo.put("cls", cls);
        services.put(cls.getName(), jo);
    }


    public static synchronized JSONObject getService(String key) {
        return services.optJSONObject(key);
    }
}

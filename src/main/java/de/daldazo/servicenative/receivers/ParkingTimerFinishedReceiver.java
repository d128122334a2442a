/*
 * Turns parking-timer broadcasts into a notification. A "finishing" broadcast with a positive
 * minute count warns how many minutes are left. A "finished" broadcast removes the running-timer
 * notification, shows the expired message, and tells the park-timer service to stop if it is
 * already running. Both messages go through showNotification under one shared id.
 */
package de.daldazo.servicenative.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.parking.ParkingActivity;
import de.daldazo.servicenative.parking.TimerManager;

public class ParkingTimerFinishedReceiver extends BroadcastReceiver {

    /**
     * Set again on every onReceive, before showNotification uses it.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationMessage;
        // Minutes default to 0, so a finishing broadcast without the extra shows nothing.
        int statusIconResource = 0, minutesLeft = intent.getIntExtra("timer_minutes_left", 0);
        if (minutesLeft > 0 && "de.daldazo.servicenative.PARKING_TIMER_FINISHING".equals(intent.getAction())) {
            notificationMessage = context.getString(R.string.parking_notification_timer_expires_in_s, "" + minutesLeft);
            statusIconResource = R.drawable.status_icon_parking;
            showNotification(context, notificationMessage, statusIconResource);
        } else if ("de.daldazo.servicenative.PARKING_TIMER_FINISHED".equals(intent.getAction())) {
            notificationMessage = context.getString(R.string.parking_notification_timer_expired);
            statusIconResource = R.drawable.status_icon_parking_finished;
            mNotificationManager.cancel(TimerManager.NOTIFY_RUNNING);
            showNotification(context, notificationMessage, statusIconResource);
            Intent parkTimerServiceIntent = new Intent(context, ParkTimerNotificationService.class);
            // peekService only returns a binder for a service that is already bound; it never
            // starts one, so null means there is no timer to stop.
            ParkTimerNotificationService.Binder binder = (ParkTimerNotificationService.Binder) peekService(context, parkTimerServiceIntent);
            if (binder != null) {
                binder.stopParkTimer();
            }
        }
    }

    /**
     * A tap opens parking with the dashboard beneath it; request code 0 with flags 0 reuses any
     * existing matching PendingIntent as it is.
     */
    private void showNotification(Context context, String message, int statusIconId) {
        Intent parkingIntent = new Intent(context, ParkingActivity.class);
        Intent dashboardIntent = new Intent(context, DashboardActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent retPendingIntent = PendingIntent.getActivities(context, 0,  new Intent[]{
                dashboardIntent,
                parkingIntent
        },  0);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(message);
        builder.setSmallIcon(statusIconId);
        builder.setContentTitle(context.getString(R.string.common_app_name));
        builder.setContentText(message);
        builder.setContentIntent(retPendingIntent);
        builder.setAutoCancel(true);
        // Uses the system default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Both messages share NOTIFY_FINISHED, so the expired notice replaces an earlier warning.
        mNotificationManager.notify(TimerManager.NOTIFY_FINISHED, builder.build());
    }

}

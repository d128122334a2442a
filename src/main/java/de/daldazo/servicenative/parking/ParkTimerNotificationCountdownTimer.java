/*
 * Drives the ongoing park-timer notification and reports the time left. The constructor, each tick
 * and onFinish broadcast ACTION_UPDATE with the remaining milliseconds;
 * ParkTimerNotificationService listens for it and stops itself when 0 arrives. Each tick also
 * rebuilds the notification with the remaining time formatted as hours, minutes and seconds.
 */
package de.daldazo.servicenative.parking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.format.Time;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dashboard.DashboardActivity;

public class ParkTimerNotificationCountdownTimer extends CountDownTimer
{
    Context context;
    long startMillis;
    private long remainingMillis;

    public static final String ACTION_UPDATE = "ParkTimerNotificationCountdownTimer.ACTION_UPDATE";
    public static final String EXTRA_REMAINING_MILLIS =
        "ParkTimerNotificationCountdownTimer.EXTRA_REMAINING_MILLIS";

    public ParkTimerNotificationCountdownTimer(Context context,
                                               long millisInFuture,
                                               long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.context = context;
        startMillis = System.currentTimeMillis();
        // millisInFuture is used as a wall-clock end time: with a start of 1,000,000 and an end of
        // 1,600,000, the remaining time is 600,000 ms (ten minutes).
        remainingMillis = millisInFuture - startMillis;
        // Counting starts here, and the initial value is broadcast so listeners have a figure
        // before the first tick.
        start();
        Intent updateIntent = new Intent();
        updateIntent.setAction(ACTION_UPDATE);
        updateIntent.putExtra(EXTRA_REMAINING_MILLIS, remainingMillis);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // The same subtraction on each tick: 60 s in, millisUntilFinished is about 1,540,000,
        // which gives 540,000 ms. The result is clamped at 0, and a broadcast of 0 is what makes
        // the service stop.
        remainingMillis = Math.max(millisUntilFinished - startMillis, 0);

        Intent notifyIntent = new Intent(context, ParkingActivity.class);
        Intent visibleIntent = new Intent(context, DashboardActivity.class);
        visibleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Builds a back stack with the dashboard under ParkingActivity, so Back from parking
        // returns to the dashboard. The flags make an existing dashboard instance get reused.
        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0,
            new Intent[]{visibleIntent, notifyIntent}, 0);

        int icon = R.drawable.status_icon_parking;
        // A UTC Time turns the duration into a clock reading with no zone offset: 540,000 ms
        // prints as 00:09:00. Because only %H is used, hours past 23 wrap around.
        Time t = new Time("UTC");
        t.set(remainingMillis);
        CharSequence notificationText = context.getString(R.string.parking_notification_timer_running) + " " +
            t.format("%H:%M:%S");
        CharSequence contentTitle = context.getString(R.string.common_app_name);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(icon);
        builder.setContentTitle(contentTitle);
        builder.setContentText(notificationText);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        // Ongoing keeps the user from swiping it away, and alert-once keeps the per-second updates
        // from sounding again.
        builder.setOnlyAlertOnce(true);

        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Using the same id each time replaces the previous notification instead of adding a new
        // one.
        mNotificationManager.notify(TimerManager.NOTIFY_RUNNING, builder.build());

        Intent updateIntent = new Intent();
        updateIntent.setAction(ACTION_UPDATE);
        updateIntent.putExtra(EXTRA_REMAINING_MILLIS, remainingMillis);
        context.sendBroadcast(updateIntent);
    }

    @Override
    public void onFinish()
    {
        // The service also calls this right after cancel(), so it resets the value, removes the
        // notification and broadcasts 0.
        remainingMillis = 0;
        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(TimerManager.NOTIFY_RUNNING);

        Intent updateIntent = new Intent();
        updateIntent.setAction(ACTION_UPDATE);
        updateIntent.putExtra(EXTRA_REMAINING_MILLIS, remainingMillis);
        context.sendBroadcast(updateIntent);
    }

    public long getRemainingMillis()
    {
        return remainingMillis;
    }

}

/*
 * Schedules a parking timer as one or two wake-up broadcasts through AlarmManager and later
 * withdraws them together with the timer's notifications. postAlarm always sets the finished
 * broadcast and, for a positive lead time, an earlier finishing broadcast. cancelPendingAlarms
 * finds both again by rebuilding the same intents, since each is matched only by its action and
 * request code 0. cancelNotifications removes the notifications carrying the two id constants.
 */
package de.daldazo.servicenative.parking;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Timer Class which handles setting an determining the end time
 */

public class TimerManager {
    public static final String ACTION_FINISHED = "de.daldazo.servicenative.PARKING_TIMER_FINISHED";
    public static final String ACTION_FINISHING =  "de.daldazo.servicenative.PARKING_TIMER_FINISHING";
    public static final String EXTRA_KEY_TIMER_MINUTES_LEFT = "timer_minutes_left";

    /**
     * Durations in milliseconds, the unit AlarmManager trigger times use.
     */
    public static final long INTERVAL_SECOND = 1000L;
    public static final long INTERVAL_MINUTE = INTERVAL_SECOND * 60L;
    public static final long INTERVAL_HOUR = INTERVAL_MINUTE * 60L;

    // lets us identifiy different notification types
    public static final int NOTIFY_FINISHED = 0;
    public static final int NOTIFY_RUNNING = 100;

    /**
     * Post an alarm with no notification
     *
     * @param context
     * @param timeInMillis
     */
    public static void postAlarm(Context context, long timeInMillis) {
        // Passing 0 minutes sets only the finished alarm, exactly at timeInMillis.
        postAlarm(context, timeInMillis, 0);
    }

    /**
     * Post alarm with notification option for minutes
     * before countdown finish
     *
     * @param context
     * @param timeInMillis
     * @param notifyBeforeMinutes
     */
    public static void postAlarm(Context context, long timeInMillis, int notifyBeforeMinutes) {
        // first we set the final alarm
        Intent intentFinished = new Intent(TimerManager.ACTION_FINISHED);
        // Both broadcasts carry the lead time in minutes.
        intentFinished.putExtra(TimerManager.EXTRA_KEY_TIMER_MINUTES_LEFT, notifyBeforeMinutes);

        PendingIntent finisedPendingIntent = PendingIntent.getBroadcast(context, 0, intentFinished, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // timeInMillis marks the warning point, so the finish lies the lead time later: with 5
        // minutes it fires at timeInMillis + 5 * 60000 = timeInMillis + 300000 ms. The
        // multiplication by a long keeps the int count from overflowing.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis + (notifyBeforeMinutes * INTERVAL_MINUTE), finisedPendingIntent);

        // now set finishing notification
        if (notifyBeforeMinutes > 0) {
            Intent intentFinishing = new Intent(TimerManager.ACTION_FINISHING);
            intentFinishing.putExtra(TimerManager.EXTRA_KEY_TIMER_MINUTES_LEFT, notifyBeforeMinutes);
            // Request code 0 is shared, but the different action keeps this PendingIntent apart
            // from the finished one.
            finisedPendingIntent = PendingIntent.getBroadcast(context ,0 ,intentFinishing , 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, finisedPendingIntent);
        }
    }

    public static void cancelPendingAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String[] actions = {ACTION_FINISHED, ACTION_FINISHING};

        for (String action : actions) {
            Intent intent = new Intent(action);
            // Same action, request code and flags as in postAlarm, so this matches the posted
            // PendingIntent; extras play no part in the match.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.cancel(pendingIntent);
            // Also cancelling the PendingIntent itself drops it from the system, so the next
            // postAlarm builds a new one.
            pendingIntent.cancel();
        }
    }

    /**
     * Cancel all timer notifications
     *
     * @param context
     */
    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_RUNNING);
        notificationManager.cancel(NOTIFY_FINISHED);
    }
}

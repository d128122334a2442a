/*
 * Bound and started service that keeps the park countdown running under a partial wake lock.
 * Clients bind and use the Binder: startParkTimer creates the timer and also starts the service so
 * it survives unbinding, and stopParkTimer cancels it. The service also listens for the timer's
 * own ACTION_UPDATE broadcasts and stops itself when a remaining value of 0 arrives.
 */
package de.daldazo.servicenative.parking;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

public class ParkTimerNotificationService extends Service
{

    private ParkTimerNotificationCountdownTimer timer;
    private PowerManager.WakeLock wakeLock;

    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;

    private Binder binder;

    public ParkTimerNotificationService()
    {
        // The filter is built here, and the receiver that uses it is registered in onCreate.
        intentFilter = new IntentFilter(ParkTimerNotificationCountdownTimer.ACTION_UPDATE);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A missing extra defaults to 0 and therefore also stops the timer.
                if (intent.getLongExtra(ParkTimerNotificationCountdownTimer.EXTRA_REMAINING_MILLIS, 0) == 0)
                {
                    stopParkTimer();
                }
            }
        };
        binder = new Binder();

        if (receiver != null)
        {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }

        binder = null;
        timer = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The system does not recreate the service after killing it, so no timer is restored.
        return START_NOT_STICKY;
    }

    protected void startParkTimer(long finishingMillis)
    {
        // The wake lock keeps ticks running with the screen off; the null check means it is
        // acquired only once, and stopParkTimer releases it.
        requestWakeLock();
        // The tick interval is TimerManager.INTERVAL_SECOND; a new call replaces the stored timer
        // reference.
        timer = new ParkTimerNotificationCountdownTimer(this, finishingMillis, TimerManager.INTERVAL_SECOND);
    }

    protected void stopParkTimer()
    {
        // The receiver is unregistered while onFinish below broadcasts 0, which would otherwise
        // call stopParkTimer again, and registered again for the next timer of this instance.
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        // No timer runs when the end alarm comes to a service that was created after it was set.
        if (timer != null)
        {
            timer.cancel();
            timer.onFinish();
        }
        if (receiver != null)
        {
            registerReceiver(receiver, intentFilter);
        }
        // A service that is both started and bound ends only once every client has also unbound.
        stopSelf();
        releaseWakeLock();
    }

    private void requestWakeLock()
    {
        if (wakeLock == null)
        {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ParkTimerNotificationService");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock()
    {
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    protected long getRemainingMillis()
    {
        // Returns 0 when no timer has been started or after onDestroy.
        return timer == null ? 0 : timer.getRemainingMillis();
    }

    /**
     * to communicate easily between a Fragment and the Service
     */
    public class Binder extends android.os.Binder
    {

        public void startParkTimer(Context context, long finishingMillis)
        {
            ParkTimerNotificationService.this.startParkTimer(finishingMillis);
            // Starting the service after creating the timer keeps it alive when clients unbind,
            // e.g. CancelTimerDialog in onPause; onStartCommand does nothing else.
            context.startService(new Intent(context, ParkTimerNotificationService.class));
        }

        public void stopParkTimer()
        {
            ParkTimerNotificationService.this.stopParkTimer();
        }

        public long getRemainingMillis()
        {
            return ParkTimerNotificationService.this.getRemainingMillis();
        }

    }
}

/*
 * Dialog that asks whether to stop the parking timer; Yes cancels pending alarms and notifications
 * through TimerManager and stops the timer in ParkTimerNotificationService. The dialog binds to
 * the service while it is resumed. If Yes is tapped before the binding connects, the canceled flag
 * makes onServiceConnected stop the timer as soon as the binder arrives.
 */
package de.daldazo.servicenative.parking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import de.daldazo.servicenative.R;

public class CancelTimerDialog extends DialogFragment implements DialogInterface.OnClickListener, ServiceConnection
{

    private ParkTimerNotificationService.Binder service;
    /**
     * Set when Yes was tapped while no binder was available yet.
     */
    boolean canceled;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.parking_timer_dialog_stop_title)
            .setMessage(R.string.parking_timer_dialog_stop_message)
            .setPositiveButton(R.string.common_yes, this)
            .setNegativeButton(R.string.common_no, null);

        return builder.create();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Intent intent = new Intent(getActivity(), ParkTimerNotificationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so a connection always
        // follows.
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the bind in onResume, so each resume and pause cycle binds and unbinds once.
        getActivity().unbindService(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        TimerManager.cancelPendingAlarms(getActivity());
        TimerManager.cancelNotifications(getActivity());

        if (service != null)
        {
            service.stopParkTimer();
        }
        else
        {
            canceled = true;
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        service = (ParkTimerNotificationService.Binder) binder;
        if (canceled)
        {
            service.stopParkTimer();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // With the binder cleared, a later Yes takes the deferred path through canceled.
        service = null;
    }

}

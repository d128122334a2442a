/*
 * Shows the remaining parking time while the fragment is resumed, and opens ParkingActivity on
 * request. Between onResume and onPause, the fragment holds two links to the countdown. One is a
 * bound ParkTimerNotificationService, whose Binder gives the current value as soon as it connects.
 * The other is a broadcast receiver that takes each later update. Both paths end in
 * updateTimerText, which renders milliseconds as a UTC clock string. The bind and register calls
 * in onResume must stay paired with the unbind and unregister calls in onPause.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.parking.ParkingActivity;

public class MultiParkingFragment extends Fragment implements ServiceConnection {

    @BindView(R.id.time)
    TextView mTimerText;

    private ParkTimerNotificationService.Binder service;

    /**
     * This action string must match the one the countdown broadcasts, or the receiver never fires.
     */
    private IntentFilter intentFilter = new IntentFilter("ParkTimerNotificationCountdownTimer.ACTION_UPDATE");

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, the default of 0 makes the text read 00:00:00.
            updateTimerText(intent.getLongExtra("ParkTimerNotificationCountdownTimer.EXTRA_REMAINING_MILLIS", 0));
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_multi_parking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent serviceIntent = new Intent(getActivity(), ParkTimerNotificationService.class);
        // Binding in onResume rather than onCreate ties the connection to the visible period.
        // BIND_AUTO_CREATE starts the service if it is not running.
        getActivity().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
        // The receiver covers every update after the first. The first value comes from
        // onServiceConnected.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both calls undo what onResume did. If either were left out, the connection or receiver
        // would leak when the fragment pauses.
        getActivity().unbindService(this);
        getActivity().unregisterReceiver(receiver);
    }

    @OnClick(R.id.to_parking)
    void onToParkingClick() {
        Activity act = getActivity();
        // getActivity returns null once the fragment is detached, so a late click is ignored.
        if (act != null) {
            Intent intent = new Intent(act, ParkingActivity.class);
            act.startActivity(intent);
        }
    }

    private void updateTimerText(long remainingMillis) {
        // A UTC Time with no offset treats the millis as a duration. For example, 3,725,000 ms
        // formats as 01:02:05.
        Time t = new Time("UTC");
        t.set(remainingMillis);
        mTimerText.setText(t.format("%H:%M:%S"));
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Reading the Binder here fills the text at once instead of waiting for the next
        // broadcast.
        this.service = (ParkTimerNotificationService.Binder) iBinder;
        updateTimerText(service.getRemainingMillis());
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.service = null;
        // When the connection is lost, the service reference is dropped and the display is reset
        // to 00:00:00.
        updateTimerText(0);
    }
}

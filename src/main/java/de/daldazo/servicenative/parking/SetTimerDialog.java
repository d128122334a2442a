/*
 * Lets the user set a parking duration and an optional reminder on two pages of a ViewPager, then
 * starts the park timer. The start button computes the end time from the current clock and posts
 * alarms through TimerManager. It then passes the end time to the bound
 * ParkTimerNotificationService. If the binder has not arrived yet, the start is recorded and
 * carried out in onServiceConnected. The dialog binds to the service while resumed and unbinds on
 * pause.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.Utils;

import java.util.ArrayList;

import net.wissenswerft.widgets.wheel.WheelView;
import net.wissenswerft.widgets.wheel.adapters.ArrayWheelAdapter;
import net.wissenswerft.widgets.wheel.adapters.NumericWheelAdapter;

public class SetTimerDialog extends DialogFragment implements DialogInterface.OnClickListener, ViewPager.OnPageChangeListener, View.OnClickListener, ServiceConnection {

	/**
	 * These labels are parsed back into minutes in onClick, so each one must be numeric text;
	 * index 6 is "30".
	 */
	private static final String[] MINUTE_ITEMS = {
			"00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"
	};
	/**
	 * This array matches mNotificationStrings by index, and 0 means no reminder.
	 */
	private static final int[] NOTIFICATION_ITEMS = { 0, 5, 10, 15 };

	private LayoutInflater mInflater;
	private PagerAdapter mAdapter;
	private ViewPager mPager;
	private View mDurationLabel;
	private View mNotificationLabel;
	private WheelView mWheelHours;
	private WheelView mWheelMinutes;
	private WheelView mWheelNotification;
	private String[] mNotificationStrings;

	/**
	 * The end time is kept in a field so that a deferred start in onServiceConnected uses the same
	 * value.
	 */
	private long timerEndMillis;
	/**
	 * Set when the start button is pressed before the service binder has been delivered.
	 */
	private boolean started;

	private ParkTimerNotificationService.Binder service;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(Utils.getThemedContext(getActivity()));
		ArrayList<String> notificationOptionList = new ArrayList<String>();
		for (int min : NOTIFICATION_ITEMS) {
			if (min == 0) {
				notificationOptionList.add(getString(R.string.parking_timer_reminder_spinner_entry_none));
			} else {
				// The label is built from a string resource that takes the minute count.
				notificationOptionList.add(getString(R.string.parking_timer_reminder_spinner_entry_s, "" + min));
			}
		}
		mNotificationStrings = notificationOptionList.toArray(new String[notificationOptionList.size()]);

		// There are two fixed pages, duration at 0 and reminder at 1. The wheel fields stay null
		// until their page has been instantiated.
		mAdapter = new PagerAdapter() {
			@Override public int getCount() {
				return 2;
			}

			@Override public boolean isViewFromObject(View view, Object o) {
				// Each page view also serves as the key object that instantiateItem returns.
				return view == o;
			}

			@Override public Object instantiateItem(ViewGroup container, int position) {
				View v;
				if (position == 0) {
					v = createDurationView();
				} else {
					v = createNotificationView();
				}
				container.addView(v);
				return v;
			}
		};
	}

	private View createDurationView() {
		View view = mInflater.inflate(R.layout.parking_timer_dialog_duration, null);

		mWheelHours = (WheelView)view.findViewById(R.id.hour);
		// The hour wheel offers 0 to 23, both ends included.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23);
		mWheelHours.setViewAdapter(hourAdapter);

		mWheelMinutes = (WheelView)view.findViewById(R.id.mins);
		ArrayWheelAdapter<String> minuteAdapter = new ArrayWheelAdapter<String>(getActivity(), MINUTE_ITEMS);
		mWheelMinutes.setViewAdapter(minuteAdapter);
		// Index 6 of MINUTE_ITEMS is "30", so the default duration is 30 minutes.
		mWheelMinutes.setCurrentItem(6); //30min
		return view;
	}

	private View createNotificationView() {
		View view = mInflater.inflate(R.layout.parking_timer_dialog_notification, null);
		mWheelNotification = (WheelView)view.findViewById(R.id.notification);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), mNotificationStrings);
		adapter.setItemGravity(Gravity.LEFT);
		adapter.setTextSize(20);
		adapter.setTextStyle(Typeface.NORMAL);
		mWheelNotification.setViewAdapter(adapter);

		return view;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.parking_timer_dialog, null);
		mPager = (ViewPager)view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		mDurationLabel = view.findViewById(R.id.tab_duration);
		mNotificationLabel = view.findViewById(R.id.tab_notification);
		mDurationLabel.setOnClickListener(this);
		mNotificationLabel.setOnClickListener(this);

		// The duration tab starts highlighted to match the pager's first page.
		mDurationLabel.setSelected(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getThemedContext(getActivity()));
		builder
				.setView(view)
				.setTitle(R.string.parking_timer_set_timer)
				.setPositiveButton(R.string.parking_timer_button_start, this)
				.setNegativeButton(R.string.common_cancel, null);
		return builder.create();
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		// Example: hour 1 with minute index 6 gives an end time of now + 1 h + 30 min, and
		// reminder index 2 adds an alarm 10 minutes before that.
		timerEndMillis = System.currentTimeMillis();

		//calculate timer end
		timerEndMillis += mWheelHours.getCurrentItem() * TimerManager.INTERVAL_HOUR;
		// The label is parsed back into a number, so "05" becomes 5.
		int min = Integer.parseInt(MINUTE_ITEMS[mWheelMinutes.getCurrentItem()]);
		timerEndMillis += min * TimerManager.INTERVAL_MINUTE;

		//set notification alarm
		if (mWheelNotification.getCurrentItem() > 0) {
			int notifyBeforeTimerEnds = NOTIFICATION_ITEMS[mWheelNotification.getCurrentItem()];
			long notificationTime = notifyBeforeTimerEnds * TimerManager.INTERVAL_MINUTE;
			// The reminder alarm also carries how many minutes before the end it fires.
			TimerManager.postAlarm(getActivity(), timerEndMillis - notificationTime, notifyBeforeTimerEnds);
		}

		// The end alarm is posted whether or not a reminder was chosen.
		TimerManager.postAlarm(getActivity(), timerEndMillis);

		// When the binder has not arrived, the start is deferred to onServiceConnected.
		if (service != null) {
			service.startParkTimer(getActivity(), timerEndMillis);
		} else {
			started = true;
		}
	}

	////pager listener
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the tab highlight in step with pages reached by swiping.
	 */
	@Override public void onPageSelected(int position) {
		if (position == 0) {
			mDurationLabel.setSelected(true);
			mNotificationLabel.setSelected(false);
		} else {
			mDurationLabel.setSelected(false);
			mNotificationLabel.setSelected(true);
		}
	}

	@Override public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Tapping a tab scrolls the pager with animation, and onPageSelected then updates the
	 * highlight.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_duration:
				mPager.setCurrentItem(0, true);
				break;
			case R.id.tab_notification:
				mPager.setCurrentItem(1, true);
				break;
		}
	}


	@Override public void onResume() {
		super.onResume();
		Intent intent = new Intent(getActivity(), ParkTimerNotificationService.class);
		// This dialog has its own connection, independent of the activity's binding.
		getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override public void onPause() {
		super.onPause();
		// This unbind pairs with the bind in onResume.
		getActivity().unbindService(this);
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		this.service = (ParkTimerNotificationService.Binder) service;
		if (started) {
			// Performs the start that was recorded when the button was pressed before the binder
			// arrived.
			this.service.startParkTimer(getActivity(), timerEndMillis);
		}
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}

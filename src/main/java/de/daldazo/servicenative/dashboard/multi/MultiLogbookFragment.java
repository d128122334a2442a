/*
 * Shows the kilometres driven on the current logbook trip on a dashboard page, and opens the
 * logbook screen when tapped. Three sources write the same mDrivenKm field and km label: the Trip
 * from the bound LogbookService binder when the connection comes up, NOTIFY broadcasts carrying a
 * driven_km extra, and the saved instance state after recreation. The service binding and the
 * receiver exist only between onResume and onPause, so no updates arrive while the page is paused.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.LogbookMainActivity;
import de.daldazo.servicenative.logbook.model.Trip;
import de.daldazo.servicenative.logbook.service.LogbookService;

public class MultiLogbookFragment extends Fragment implements ServiceConnection {

	@BindView(R.id.km)
	TextView mKm;

	/**
	 * Set only while connected; cleared on pause and on an unexpected disconnect.
	 */
	private LogbookService.Binder mServiceLogbook;
	/**
	 * Last known distance in whole km, kept so it can go into the saved state, because the label
	 * itself is not persisted.
	 */
	private int mDrivenKm;

	private IntentFilter mIntentFilter = new IntentFilter("de.daldazo.servicenative.NOTIFY");
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra yields 0, shown as "0 km".
			mDrivenKm = intent.getIntExtra("driven_km", 0);
			mKm.setText(mDrivenKm + " km");
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dashboard_multi_logbook, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// On first creation the bundle is null, so the label keeps its layout text until the
		// service or a broadcast supplies a value.
		if (savedInstanceState != null) {
			mDrivenKm = savedInstanceState.getInt("driven_km");
			mKm.setText(mDrivenKm + " km");
		}
	}

	@OnClick(R.id.to_logbook)
	void onToLogbookClick() {
		Activity activity = getActivity();
		// getActivity returns null once the fragment is detached, so the tap does nothing then.
		if (activity != null) {
			activity.startActivity(new Intent(activity, LogbookMainActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(getActivity(), LogbookService.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
		// onServiceConnected.
		getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
		getActivity().registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with bindService in onResume. onServiceDisconnected is not called for a voluntary
		// unbind, so the binder is cleared here.
		getActivity().unbindService(this);
		mServiceLogbook = null;
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key as the one read back in onViewCreated.
		outState.putInt("driven_km", mDrivenKm);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mServiceLogbook = (LogbookService.Binder) service;
		Trip trackingData = mServiceLogbook.getTrackingData();
		// With no trip data, the label keeps its current value.
		if (trackingData != null) {
			mDrivenKm = trackingData.driven_km;
			mKm.setText(mDrivenKm + " km");
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mServiceLogbook = null;
	}
}

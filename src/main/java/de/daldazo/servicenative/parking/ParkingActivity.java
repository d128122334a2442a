/*
 * Remembers where the car is parked and shows it on a map, together with notes, a photo and a
 * parking-timer countdown. The car position, notes text and photo paths are kept in a private
 * SharedPreferences file; onCreate reads them back, and onMapReady draws the marker and zooms
 * through updateMapFragment. While the screen is resumed it binds to ParkTimerNotificationService
 * and listens for countdown broadcasts, and both feed updateTimerText. onPause undoes both and
 * saves the notes. While the scroll view is being dragged, the live map is covered by a bitmap
 * snapshot of it, and the live map comes back when scrolling ends.
 */
package de.daldazo.servicenative.parking;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.location.ExtLocationFragment;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.widget.ChoosePictureImageView;

import java.io.File;

public class ParkingActivity extends BaseActivity implements SnapshotScrollView.OnScrollTouchListener, GoogleMap.SnapshotReadyCallback, OnMapReadyCallback, ChoosePictureImageView.OnPhotoListener, ServiceConnection {

	/**
	 * Latitude and longitude are stored as two separate float entries, and onCreate reads them
	 * back only when both keys are present.
	 */
	private static final String SP_KEY_LATITUDE = "parking.LATITUDE";
	private static final String SP_KEY_LONGITUDE = "parking.LONGITUDE";
	/**
	 * Holds the notes text, which is rewritten on every pause and removed by onForget only when
	 * the extras checkbox is ticked.
	 */
	private static final String SP_KEY_PARKING_NOTES = "parking_notes";
	/**
	 * Holds the thumbnail path or URL; loadPhotos treats any value that is not a valid URL as a
	 * local file path.
	 */
	private static final String SP_KEY_PARKING_IMAGE = "parking_image";
	private static final String SP_KEY_PARKING_BIG = "parking_big";
	private static final String SP_KEY_PARKING_BLUR = "parking_blur";

	/**
	 * Folder name for photos, placed under the external files directory or, when that is
	 * unavailable, under the internal files directory.
	 */
	public static final String PATH_PARKING_PHOTO = "ParkingPhoto";

	@BindView(R.id.myLocationView) ImageView mMapImage;
	@BindView(R.id.routeButton) Button mBtnRoute;
	@BindView(R.id.memorizeForgetButton) Button mBtnMemorizeForget;
	@BindView(R.id.parking_photo) ChoosePictureImageView mPhotoView;
	@BindView(R.id.notes) EditText mNotesView;
	@BindView(R.id.parkingLayout) RelativeLayout mRelativeLayout;
	@BindView(R.id.scrollparking) SnapshotScrollView mSnapshotScrollView;
	@BindView(R.id.parkingTimerButton) Button mParkingTimerButton;
	@BindView(R.id.parkindTimerText) TextView mTimerText;

	private ExtLocationFragment mLocationFragment;
	private SharedPreferences mPrefs;
	/**
	 * Null whenever no car position is stored; it decides the route button's visibility, the
	 * memorize/forget label and whether a marker is drawn.
	 */
	private LatLng mCarLocation;
	/**
	 * Null until onServiceConnected delivers the binder and again after a disconnect, so every use
	 * must check it first.
	 */
	private ParkTimerNotificationService.Binder service;
	/**
	 * True only between onScrollStart and onScrollEnd, so a snapshot that arrives late can be
	 * dropped.
	 */
	private boolean mScrolling;

	/**
	 * This action must match the broadcast the timer sends; the receiver is registered only
	 * between onResume and onPause.
	 */
	private IntentFilter intentFilter = new IntentFilter("ParkTimerNotificationCountdownTimer.ACTION_UPDATE");
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which shows 00:00:00 and the set-timer label.
			updateTimerText(intent.getLongExtra("ParkTimerNotificationCountdownTimer.EXTRA_REMAINING_MILLIS", 0L));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_memorize);
		// Binding has to follow setContentView so that the view lookups find the inflated layout.
		ButterKnife.bind(this);

		setTitle(R.string.parking_title);

		//prefs
		mPrefs = getSharedPreferences("SHARED_PREFERENCE_FILE", MODE_PRIVATE);
		//get last car location
		if (mPrefs.contains(SP_KEY_LATITUDE) && mPrefs.contains(SP_KEY_LONGITUDE))
			mCarLocation = new LatLng(mPrefs.getFloat(SP_KEY_LATITUDE, 0), mPrefs.getFloat(SP_KEY_LONGITUDE, 0));

		//tune up scroll view
		mSnapshotScrollView.setOnScrollTouchListener(this);

		//setup map view
		mLocationFragment = (ExtLocationFragment) getFragmentManager().findFragmentById(R.id.myLocationFragment);
		// The map may not be ready yet, so the marker is drawn later from onMapReady rather than
		// here.
		mLocationFragment.setOnMapReadyListener(this);
		mLocationFragment.disablePopup();

		//photo view
		mPhotoView.setListener(this);
		// getExternalFilesDir returns null when shared storage is unavailable; the internal
		// fallback folder is not created automatically, which is why mkdirs is called.
		File path = getExternalFilesDir(PATH_PARKING_PHOTO);
		if (path == null) {
			path = new File(getFilesDir(), PATH_PARKING_PHOTO);
			path.mkdirs();
		}
		// Appending an empty string turns the File into its path string.
		mPhotoView.setBasePath(path + "");
		loadPhotos();

		loadNotes();
	}

	private void loadNotes() {
		// Shows an empty field when no notes are stored.
		mNotesView.setText(mPrefs.getString(SP_KEY_PARKING_NOTES, ""));
	}

	private void loadPhotos() {
		String thumb = mPrefs.getString(SP_KEY_PARKING_IMAGE, null);
		if (thumb != null) {
			if (!URLUtil.isValidUrl(thumb))
				thumb = "file://" + thumb;
			Picasso.with(this).load(thumb).into(mPhotoView);
			// The photo view stays visible only while a thumbnail is stored and is hidden
			// otherwise.
			mPhotoView.setVisibility(View.VISIBLE);

		} else mPhotoView.setVisibility(View.GONE);

		String big = mPrefs.getString(SP_KEY_PARKING_BIG, null);
		if (big != null) {
			// Only the path of the full-size photo is handed over; nothing is loaded from it here.
			mPhotoView.setBigImagePath(big);
		}
	}

	private void updateMapFragment() {
		// Until the map exists, nothing can be drawn, so the method logs the problem and leaves
		// the map unchanged.
		if (mLocationFragment.getMap() == null) {
			Log.e("Parking", "Error: mLocationFragment.getMap()==null");
			return;
		}

		//remove everything
		mLocationFragment.getMap().clear();

		//add last car location
		if (mCarLocation != null) {
			// Route button visibility is set here as well as in updateMapButtons, and both follow
			// the same null check.
			mBtnRoute.setVisibility(View.VISIBLE);
			// An anchor of 0.5, 0.5 centres the icon on the stored position instead of placing its
			// bottom edge there.
			mLocationFragment.getMap().addMarker(new MarkerOptions()
					.position(mCarLocation)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation))
					.title(getString(R.string.parking_map_popup_title))
					.anchor(0.5f, 0.5f));
		} else {
			mBtnRoute.setVisibility(View.GONE);
		}

		zoomToContent();
	}

	/**
	 * The memorize/forget button is a toggle, and its label names the action the next click will
	 * perform.
	 */
	private void updateMapButtons() {
		if (mCarLocation != null) {
			mBtnRoute.setVisibility(View.VISIBLE);
			mBtnMemorizeForget.setText(getString(R.string.parking_button_forget_location));
		} else {
			mBtnRoute.setVisibility(View.GONE);
			mBtnMemorizeForget.setText(getString(R.string.parking_button_remember_location));
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// The buttons are refreshed on every resume so that the labels match the stored state.
		updateMapButtons();
		Intent intent = new Intent(this, ParkTimerNotificationService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later in
		// onServiceConnected, so service stays null for a short time.
		bindService(intent, this, BIND_AUTO_CREATE);
		registerReceiver(receiver, intentFilter);
	}

	@Override protected void onPause() {
		super.onPause();
		// This unbind pairs with the bind in onResume; Android throws if a connection that is not
		// bound gets unbound.
		unbindService(this);
		unregisterReceiver(receiver);
		// Notes are saved on each pause rather than on each keystroke, and apply writes them to
		// disk asynchronously.
		mPrefs.edit().putString(SP_KEY_PARKING_NOTES, mNotesView.getText().toString()).apply();
	}

	/**
	 * One handler serves all four buttons and dispatches on the clicked view's id.
	 */
	@OnClick({ R.id.editButton, R.id.memorizeForgetButton, R.id.routeButton, R.id.parkingTimerButton }) public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.editButton:
				onPhotoEditButtonClick();
				break;
			case R.id.memorizeForgetButton:
				onMemorizeForgetButtonClick();
				break;
			case R.id.routeButton:
				onRouteButtonClick();
				break;
			case R.id.parkingTimerButton:
				onTimerButtonClick();
				break;
		}
	}

	private void onRouteButtonClick() {
		// The route button is visible only while mCarLocation is set, so both coordinates exist
		// whenever it can be clicked.
		Utils.startFailSafeNavigation(this, mCarLocation.latitude, mCarLocation.longitude, true);
	}

	private void onPhotoEditButtonClick() {
		// The photo result comes back through onActivityResult, which forwards it to the photo
		// view.
		mPhotoView.startTakePicture(345);
	}

	//zoom to contents (car+user location)
	private void zoomToContent() {
		// With both positions known, the map fits bounds covering both; with only one, it centres
		// on that one at zoom 18; with neither, the camera is left alone.
		Location userLocation = mLocationFragment.getMyLocation();
		if (mCarLocation != null && userLocation != null) {
			LatLngBounds.Builder b = LatLngBounds.builder();
			b.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
			b.include(mCarLocation);
			mLocationFragment.setMapBounds(b.build());
		} else if (mCarLocation != null) {
			mLocationFragment.setMapCenter(mCarLocation, 18);
		} else if (userLocation != null) {
			mLocationFragment.setMapCenter(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 18);
		}
	}

	private void onMemorizeForgetButtonClick() {
		if (mCarLocation != null) {
			onForgetClick();

		} else {
			onMemorize();
		}
	}

	private void onMemorize() {
		//current location
		if (mLocationFragment == null || mLocationFragment.getLocation() == null)
			return;
		// When the fragment has no fix yet, the click does nothing and the position stays unset.
		mCarLocation = mLocationFragment.getLocation();

		//store current location
		SharedPreferences.Editor editor = mPrefs.edit();
		// The narrowing to float keeps roughly seven significant digits, so the position read back
		// can differ slightly from the fix.
		editor.putFloat(SP_KEY_LATITUDE, (float) mCarLocation.latitude);
		editor.putFloat(SP_KEY_LONGITUDE, (float) mCarLocation.longitude);
		editor.apply();

		//Request a backup
		new BackupManager(this).dataChanged();

		updateMapFragment();
		updateMapButtons();
	}

	//show confirmation dialog
	private void onForgetClick() {
		// The inflated view is captured so that the OK callback can read the checkbox the user
		// ticked.
		final View v = Utils.getThemedInflater(this).inflate(R.layout.parking_forget_dialog, null);

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.parking_dialog_forget_title);
		b.setView(v);
		b.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				CheckBox check = (CheckBox) v.findViewById(R.id.parking_checkBox);
				onForget(check.isChecked());
			}
		});
		// Cancel only dismisses the dialog, and nothing is removed.
		b.setNegativeButton(R.string.common_cancel, null);
		b.show();
	}

	/**
	 * Always forgets the location. Notes, thumbnail and big photo keys are removed only when the
	 * checkbox was ticked.
	 */
	private void onForget(boolean bDeleteExtra) {
		mCarLocation = null;

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(SP_KEY_LATITUDE);
		editor.remove(SP_KEY_LONGITUDE);

		if (bDeleteExtra) {
			editor.remove(SP_KEY_PARKING_NOTES);
			editor.remove(SP_KEY_PARKING_IMAGE);
			editor.remove(SP_KEY_PARKING_BIG);
			mPhotoView.clear();
			mPhotoView.setVisibility(View.GONE);
			mNotesView.setText("");
		}

		//delete shared prefs
		editor.apply();

		//don't use anim on photoview
		mRelativeLayout.getLayoutTransition().disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

		updateMapFragment();
		updateMapButtons();
	}

	//timer
	private void onTimerButtonClick() {
		// A cancel dialog appears only when the service is bound and reports time left; before the
		// binder arrives, the set dialog is shown even if a timer is running.
		if (service != null && service.getRemainingMillis() > 0) {
			DialogFragment dialog = (DialogFragment) Fragment.instantiate(this, CancelTimerDialog.class.getName());
			// Both dialogs are shown with an empty fragment tag.
			dialog.show(getFragmentManager(), "");
		} else {
			DialogFragment dialog = (DialogFragment) Fragment.instantiate(this, SetTimerDialog.class.getName());
			dialog.show(getFragmentManager(), "");
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the photo view, which is made visible on success.
		mPhotoView.onActivityResult(requestCode, resultCode, data);
		// The photo view is made visible for any request code that returns RESULT_OK.
		if (resultCode == RESULT_OK)
			mPhotoView.setVisibility(View.VISIBLE);
	}

	////touch listener for snapshot view
	@Override public void onScrollStart() {
		// Taking a snapshot is asynchronous, and the bitmap arrives in onSnapshotReady.
		mScrolling = true;
		if (mLocationFragment.getMap() != null)
			mLocationFragment.getMap().snapshot(this);
	}

	@Override public void onScrollEnd() {
		mScrolling = false;
		mMapImage.setVisibility(View.INVISIBLE);
		// Restores the live map and hides the static snapshot image.
		mLocationFragment.getView().setVisibility(View.VISIBLE);
	}

	//snapshot
	@Override public void onSnapshotReady(Bitmap bitmap) {
		// A snapshot that arrives after scrolling has ended is ignored, so it cannot cover the
		// live map again.
		if (!mScrolling)
			return;
		mMapImage.setVisibility(View.VISIBLE);
		mLocationFragment.getView().setVisibility(View.INVISIBLE);
		mMapImage.setImageBitmap(bitmap);
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		updateMapFragment();
		// The bottom padding equals the fragment height minus the logo height; for example, 200 px
		// minus 30 px gives 170 px.
		googleMap.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.location_fragment_height) - getResources()
				.getDimensionPixelSize(R.dimen.google_logo_height));
	}

	@Override public void onPhotoFinished(int requestCode, String thumbPath, String bigPhotoPath) {
		// Both photo paths are written in one edit so that they always change together.
		mPrefs.edit().putString(SP_KEY_PARKING_IMAGE, thumbPath).putString(SP_KEY_PARKING_BIG, bigPhotoPath).apply();
	}

	@Override public void onServiceConnected(ComponentName name, IBinder service) {
		this.service = (ParkTimerNotificationService.Binder) service;
		// The first value comes from the service, and later values come from the broadcast
		// receiver.
		updateTimerText(this.service.getRemainingMillis());
	}

	@Override public void onServiceDisconnected(ComponentName name) {
		service = null;
		// Losing the service resets the display to zero and to the set-timer label.
		updateTimerText(0L);
	}

	private void updateTimerText(long millis) {
		// Formatting in UTC shows the remaining duration without any time-zone offset: 5,400,000
		// ms becomes 01:30:00. Because %H is the hour of day, 24 hours or more wraps around to
		// zero.
		Time time = new Time("UTC");
		time.set(millis);
		mTimerText.setText(time.format("%H:%M:%S"));

		int resId = (millis > 0) ? R.string.parking_timer_stop_timer : R.string.parking_timer_set_timer;
		mParkingTimerButton.setText(resId);
	}
}

/*
 * Hosts the dashboard pager and a parallax background image behind it. Three flags decide which
 * pages MultiPagerAdapter shows: mParkingActive comes from the bound parking timer service and its
 * update broadcast, mLogbookActive from the bound logbook service, and mNewsActive from whether
 * SingleNewsLoader returned an item. Each source calls refresh only when its flag changes. The
 * background scrolls horizontally by a percentage set through scrollTo plus the gravity sensor's x
 * value, and the alpha of an overlay view blends between pages. Bindings, the receiver and the
 * sensor listener are set up in onResume and released in onPause; onResume may also pick a new
 * image.
 */
package de.daldazo.servicenative.dashboard.multi;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.model.News;
import de.daldazo.servicenative.model.loader.SingleNewsLoader;
import de.daldazo.servicenative.parking.ParkTimerNotificationService;
import de.daldazo.servicenative.services.DashboardImageService;
import de.daldazo.servicenative.utils.BitmapUtils;
import de.daldazo.servicenative.utils.DashboardImagesSingleton;
import de.daldazo.servicenative.widget.FadeDrawable;

import java.io.File;
import java.util.Random;

public class MultiPagerFragment extends Fragment implements LoaderManager.LoaderCallbacks<News>, ViewPager.OnPageChangeListener, SensorEventListener {

	private MultiPagerAdapter mAdapter;

	@BindView(R.id.multi_viewpager)
	ViewPager mViewPager;
	@BindView(R.id.multi_indicator)
	CirclePageIndicator mIndicator;
	@BindView(R.id.alpha)
	View mAlphaView;

	/**
	 * Passed to setFragments in refresh. All start false, so until a source reports otherwise only
	 * the start page exists.
	 */
	private boolean mParkingActive;
	private boolean mLogbookActive;
	private boolean mNewsActive;

	private SensorManager mSensorManager;
	private Sensor mSensor;

	/**
	 * Resting position as a percentage of the parallax scroll range; percent and offset are added
	 * to it.
	 */
	public static final int BASE_OFFSET = 55;

	/**
	 * Latest gravity x value in m/s², roughly -9.81 to 9.81, used as percentage points of the
	 * scroll range.
	 */
	private float offset;
	/**
	 * Page-driven share of the scroll, in percentage points.
	 */
	private float percent;

	@BindView(R.id.parallax_scrollview)
	HorizontalScrollView parallaxScrollview;
	@BindView(R.id.parallax_image)
	ImageView imageView;

	private LogbookService.Binder mServiceLogbook;
	private ParkTimerNotificationService.Binder serviceParking;

	private IntentFilter mIntentFilter = new IntentFilter("ParkTimerNotificationCountdownTimer.ACTION_UPDATE");
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean last = mParkingActive;
			// A missing extra reads as 0, which counts as no running parking timer.
			mParkingActive = intent.getLongExtra("ParkTimerNotificationCountdownTimer.EXTRA_REMAINING_MILLIS", 0) > 0;
			if (last != mParkingActive) {
				refresh();
			}
		}
	};

	/**
	 * With currentImageIndex, limits image changes to one every five minutes and avoids showing
	 * the same image twice in a row; -1 means no image has been picked yet.
	 */
	private long lastImageChange;
	private int currentImageIndex = -1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dashboard_multi_default, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);

		// The page fragments are support fragments, so the adapter uses the host's support
		// FragmentManager; the cast requires the host to be a BaseActivity.
		mAdapter = new MultiPagerAdapter(getActivity(), ((BaseActivity) getActivity()).getSupportFragmentManager());

		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		// The indicator takes over the pager's listener slot and forwards page scroll events to
		// onPageScrolled.
		mIndicator.setOnPageChangeListener(this);
		mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without a gravity sensor.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		getLoaderManager().initLoader(R.id.single_news_loader, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent logbook = new Intent(getActivity(), LogbookService.class);
		// Both services are started if needed; their state arrives later in the connection
		// callbacks.
		getActivity().bindService(logbook, logbookConnection, Context.BIND_AUTO_CREATE);
		Intent intent = new Intent(getActivity(), ParkTimerNotificationService.class);
		getActivity().bindService(intent, parkingConnection, Context.BIND_AUTO_CREATE);
		getActivity().registerReceiver(mReceiver, mIntentFilter);
		// At SENSOR_DELAY_FASTEST, every reading calls refreshScroll and smoothScrollTo.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
		loadImage();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each unbind pairs with a bindService call in onResume.
		getActivity().unbindService(logbookConnection);
		getActivity().unbindService(parkingConnection);
		getActivity().unregisterReceiver(mReceiver);
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Rebuilds the page list, then updates the indicator and overlay for the current page.
	 * Example: parking and news active give [parking, news, start], a count of 3 and a visible
	 * indicator; getAlpha is .7 at positions 0 and 1 and 0 on the last page.
	 */
	public void refresh() {
		mAdapter.setFragments(mParkingActive, mLogbookActive, mNewsActive);
		// When only the start page remains, no indicator is needed.
		if (mAdapter.getCount() < 2) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
		float alpha = mAdapter.getAlpha(mViewPager.getCurrentItem());
		mAlphaView.setAlpha(alpha);
	}

	@Override
	public Loader<News> onCreateLoader(int id, Bundle args) {
		return new SingleNewsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<News> loader, News data) {
		boolean lastNews = mNewsActive;
		// A null result means no news page. Only a change rebuilds, because getItemPosition
		// returns POSITION_NONE and every page is recreated.
		mNewsActive = data != null;
		if (lastNews != mNewsActive) {
			refresh();
		}
	}

	@Override
	public void onLoaderReset(Loader<News> loader) {

	}

	/**
	 * The logbook flag is read only when the connection is set up.
	 */
	ServiceConnection logbookConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mServiceLogbook = (LogbookService.Binder) service;
			boolean last = mLogbookActive;
			mLogbookActive = mServiceLogbook.isTracking();
			if (last != mLogbookActive) {
				refresh();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mServiceLogbook = null;
		}
	};

	/**
	 * The parking flag is set from the remaining time when connected; later changes come through
	 * mReceiver.
	 */
	ServiceConnection parkingConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceParking = (ParkTimerNotificationService.Binder) service;
			boolean last = mParkingActive;
			mParkingActive = serviceParking.getRemainingMillis() > 0;
			if (last != mParkingActive) {
				refresh();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceParking = null;
		}
	};

	public void scrollTo(float percent) {
		this.percent = percent;
		refreshScroll();
	}

	public void refreshScroll() {
		// x = (BASE_OFFSET + percent + offset)% of the scroll range (child width minus view
		// width). For example, percent 0, offset 2 and max 800 give (55+0+2)*800/100 = 456 px.
		int maxScroll = parallaxScrollview.getChildCount() > 0
				? Math.max(0, parallaxScrollview.getChildAt(0).getWidth() - parallaxScrollview.getWidth()) : 0;
		// smoothScrollTo clamps to the valid range. With percent 0 and offset -9.81, the target is
		// 45.19% of the range.
		parallaxScrollview.smoothScrollTo(
				(int) ((BASE_OFFSET + percent + offset) * maxScroll / 100),
				0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		float alpha1 = mAdapter.getAlpha(position);
		float alpha2 = mAdapter.getAlpha(position + 1);
		// Blends the alpha of the two visible pages linearly. With 3 pages, moving from position 1
		// (.7) toward position 2 (0) at positionOffset .25 gives .75*.7 + .25*0 = .525.
		float alpha = (1 - positionOffset) * alpha1 + positionOffset * alpha2;
		mAlphaView.setAlpha(alpha);
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the gravity component along the device x axis.
		offset = event.values[0];
		refreshScroll();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void loadImage() {
		// 300000 ms is five minutes. The first call always loads, because the ImageView has no
		// drawable yet.
		if (imageView.getDrawable() == null || System.currentTimeMillis() > lastImageChange + 300000) {

			File file = null;
			int drawableId = -1;

			lastImageChange = System.currentTimeMillis();

			int count;
			int oldIndex;

			// Downloaded images live in a dashboard folder of the app's external files directory;
			// if none can be used, the bundled dashboard_images array is used instead.
			File directory = new File(getActivity().getExternalFilesDir(null), "dashboard");
			oldIndex = currentImageIndex;
			if (directory.exists() && directory.isDirectory() && directory.listFiles().length > 0) {
				File[] files = directory.listFiles();
				count = files.length;
				/*
				 * Randomly select an image index
				 * If there are multiple images available, do not select the same image again
				 */
				while (count > 1 && currentImageIndex == oldIndex) {
					// Draws until the index differs from the previous pick. With oldIndex 2 and
					// count 4, draws repeat until they give 0, 1 or 3. On the first call oldIndex
					// is -1, so one draw is enough.
					currentImageIndex = new Random().nextInt(count);
				}
				/*
				 * The loop above is skipped if only one image is available, so keep the index in range
				 */
				if (currentImageIndex < 0 || currentImageIndex >= count) {
					currentImageIndex = 0;
				}
				file = files[currentImageIndex];

				// A file that the singleton does not report as downloaded is dropped, which moves
				// the pick to the bundled images.
				if (!DashboardImagesSingleton.getInstance().isDownloaded(getActivity(), file)) {
					file = null;
				}
			}

			if (file == null) {
				TypedArray array = getResources().obtainTypedArray(R.array.dashboard_images);

				count = array.length();
				// The index may still hold the directory pick. If it became 3 and the array has 2
				// entries, the loop is skipped and the range check resets it to 0.
				while (count > 1 && currentImageIndex == oldIndex) {
					currentImageIndex = new Random().nextInt(count);
				}
				if (currentImageIndex < 0 || currentImageIndex >= count) {
					currentImageIndex = 0;
				}
				drawableId = array.getResourceId(currentImageIndex, R.drawable.dashboard_parallax_image1);
				// A TypedArray must be recycled after use.
				array.recycle();
			}

			final File imageFile = file;
			final int imageDrawableId = drawableId;

			// Decoding waits for the next pre-draw, so the ImageView has a measured height for the
			// service request and the sample size.
			imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed first so that it runs only once.
					imageView.getViewTreeObserver().removeOnPreDrawListener(this);

					Intent serviceIntent = new Intent(getActivity(), DashboardImageService.class);
					serviceIntent.putExtra("height", imageView.getHeight());
					getActivity().startService(serviceIntent);

					Bitmap bitmap;
					BitmapFactory.Options options;

					options = new BitmapFactory.Options();
					// This pass reads only the dimensions and allocates no pixels;
					// calculateInSampleSize turns them into a downscale factor for the view
					// height.
					options.inJustDecodeBounds = true;
					if (imageFile == null) {
						BitmapFactory.decodeResource(getResources(), imageDrawableId, options);
					} else {
						BitmapFactory.decodeFile(imageFile.toString(), options);
					}
					int inSampleSize = BitmapUtils.calculateInSampleSize(options, imageView.getHeight());

					options = new BitmapFactory.Options();
					options.inSampleSize = inSampleSize;
					// RGB_565 uses 2 bytes per pixel and no alpha, where ARGB_8888 uses 4.
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					if (imageFile == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), imageDrawableId, options);
					} else {
						bitmap = BitmapFactory.decodeFile(imageFile.toString(), options);
					}

					if ( bitmap != null ) {
						FadeDrawable.setBitmap(imageView, getActivity(), bitmap);
						// The adapter passes the bitmap to the start page, either now or once that
						// page is created.
						mAdapter.checkBitmap(bitmap);
					}

					// Returning true lets the current frame draw.
					return true;
				}
			});
		}
	}
}

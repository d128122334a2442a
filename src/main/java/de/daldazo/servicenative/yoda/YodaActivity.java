/*
 * Runs a step-by-step service booking wizard. It draws a row of step icons in `line` through
 * `YodaLineAdapter` view holders, shows a progress bar spanning them, and puts each step's
 * fragment in `fragment_frame`. On create, three requests run at once: profile data (`onMyData`),
 * translations (`onYodaTranslation`) and the dealer (`onLoadFinished`). Each one fills the shared
 * `Booking` from `BookingSingleton`. Transport options load once both a token and a dealer are
 * known. When both transport options and translations have arrived, the optional transport step
 * may be inserted and the first step is shown. The final booking goes through a confirmation
 * dialog and then `BookingTask`, which ends in a success or error dialog.
 */
package de.daldazo.servicenative.yoda;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.BaseActivity;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerDetailsFragment;
import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.model.loader.SingleDealerLoader;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.vwprofile.MyDataCallback;
import de.daldazo.servicenative.vwprofile.model.MyData;
import de.daldazo.servicenative.yoda.model.Booking;
import de.daldazo.servicenative.yoda.model.TransportOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class YodaActivity extends BaseActivity implements MyDataCallback.MyDataListener, BookingTask.BookingListener, LoaderManager.LoaderCallbacks<Dealer>, TransportLoadTask.TransportLoadListener, YodaTranslationTask.YodaTranslationListener {

	/**
	 * Intent extra keys. `VIN` is also the argument key for the dialogs opened here.
	 */
	public static final String DEALER_ID = "dealerId";
	public static final String VIN = "vin";
	@BindView(R.id.line)
	ViewGroup line;

	@BindView(R.id.progressbar)
	ProgressBar progressbar;

	YodaLineAdapter adapter;

	/**
	 * View holders currently attached to `line`; `refresh` keeps their count equal to the
	 * adapter's item count.
	 */
	ArrayList<YodaLineViewHolder> holders = new ArrayList<>();
	Booking booking;
	private Fragment fragment;

	/**
	 * Index in `items` of the shown step. It stays -1 until the first step starts, and the
	 * transport and translation callbacks use that to act only once.
	 */
	int currentPosition = -1;

	/**
	 * Ordered wizard steps; the transport step may be inserted at index 1 after loading.
	 */
	ArrayList<Item> items = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoda_acitivity);
		ButterKnife.bind(this);

		// Cleared only on a fresh start, so a recreated activity keeps the booking data collected
		// so far.
		if (savedInstanceState == null) {
			BookingSingleton.getInstance().clear();
		}

		booking = BookingSingleton.getInstance().getBooking();
		booking.vin = getIntent().getStringExtra(VIN);

		adapter = new YodaLineAdapter(this);
		items.add(new Item(R.drawable.ic_event_note_white, R.drawable.ic_event_note));
		items.add(new Item(R.drawable.ic_edit_white, R.drawable.ic_edit));
		items.add(new Item(R.drawable.ic_comment_white, R.drawable.ic_comment));
		items.add(new Item(R.drawable.ic_done_white, R.drawable.ic_done));

		// Closed by `toggleProgress(false)` in `onMyData`.
		toggleProgress(true);
		LoginHandler.myData(this, this);
		YodaTranslationTask.start(this, this);

		// Loader id 0; the result arrives in `onLoadFinished`.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Removes surplus holders from the end, or creates and adds missing ones, so existing views
	 * are reused. It then rebinds every position and recalculates the progress bar.
	 */
	void refresh() {
		while (holders.size() > adapter.getItemCount()) {
			View view = holders.remove(holders.size() - 1).itemView;
			line.removeView(view);
		}

		while (adapter.getItemCount() > holders.size()) {
			YodaLineViewHolder viewHolder = adapter.onCreateViewHolder(line, 0);
			holders.add(viewHolder);
			line.addView(viewHolder.itemView);
		}

		for (int i = 0; i < holders.size(); i++) {
			YodaLineViewHolder viewHolder = holders.get(i);
			adapter.onBindViewHolder(viewHolder, i);
		}
		calculateProgress();
	}

	/**
	 * Insets the bar by half a step slot on each side so it runs between the first and last icon
	 * centres. Example: width 800 and 4 steps give margin 800/8 = 100; position 2 gives progress
	 * 2*100/3 = 66.
	 */
	void calculateProgress() {
		int margin = line.getWidth() / (getCount() * 2);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
		params.setMargins(margin, 0, margin, 0);
		progressbar.setLayoutParams(params);

		int progress = currentPosition * 100 / (getCount() - 1);

		// Animates from the bar's current value rather than jumping.
		ObjectAnimator.ofInt(progressbar, "progress", progressbar.getProgress(), progress).start();

		// Only on the first reveal: the bar grows from zero width after a delay of
		// `(getCount()+1)` times `YodaLineViewHolder.DURATION`.
		if (progressbar.getVisibility() != View.VISIBLE) {
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setScaleX(0);
			progressbar.animate().scaleX(1).setStartDelay((getCount() + 1) * YodaLineViewHolder.DURATION).setDuration(YodaLineViewHolder.DURATION).start();
		}

	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public int getImageResource(int position) {
		return items.get(position).active;
	}

	public int getInactiveResource(int position) {
		return items.get(position).inactive;
	}

	/**
	 * Maps the tapped step's active drawable to an `Item`. Because `Item` equality uses only
	 * `active`, `startId` finds that step's index in `items`. The done drawable has no case, so
	 * tapping it does nothing.
	 */
	public void onButtonClick(final int position) {
		switch (getImageResource(position)) {
			case R.drawable.ic_comment_white:
				startId(new Item(R.drawable.ic_comment_white, R.drawable.ic_comment));
				break;
			case R.drawable.ic_edit_white:
				startId(new Item(R.drawable.ic_edit_white, R.drawable.ic_edit));
				break;
			case R.drawable.ic_event_note_white:
				startId(new Item(R.drawable.ic_event_note_white, R.drawable.ic_event_note));
				break;
			case R.drawable.ic_local_shipping_white:
				startId(new Item(R.drawable.ic_local_shipping_white, R.drawable.ic_local_shipping));
				break;
		}
	}

	/**
	 * Does nothing on the last step.
	 */
	public void onNextClick() {
		if (currentPosition < items.size() - 1) {
			startId(items.get(currentPosition + 1));
		}
	}

	/**
	 * Opens the confirmation dialog; its confirm button calls `book()`.
	 */
	public void requestBooking() {
		Bundle args = new Bundle();
		args.putString(VIN, booking.vin);
		android.app.DialogFragment dialogFragment = (android.app.DialogFragment) android.app.DialogFragment.instantiate(this, YodaBookingDialogFragment.class.getName(), args);
		dialogFragment.show(getFragmentManager(), "YodaBookingDialogFragment");
	}

	/**
	 * `BookingTask` reports to `onBookingSuccess` or `onBookingError`, which both close this
	 * progress dialog.
	 */
	public void book() {
		toggleProgress(true);
		BookingTask.start(this, booking, this);
	}

	/**
	 * Sets `currentPosition` from `indexOf`, matched by active drawable, then picks the step's
	 * fragment from the same drawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	void startId(Item item) {
		currentPosition = items.indexOf(item);
		Fragment fragment = null;
		switch (item.active) {
			case R.drawable.ic_comment_white:
				fragment = Fragment.instantiate(this, YodaNoteFragment.class.getName());
				break;
			case R.drawable.ic_done_white:
				fragment = Fragment.instantiate(this, YodaSummaryFragment.class.getName());
				break;
			case R.drawable.ic_edit_white:
				fragment = Fragment.instantiate(this, YodaProfileFragment.class.getName());
				break;
			case R.drawable.ic_event_note_white:
				fragment = Fragment.instantiate(this, YodaCalendarFragment.class.getName());
				break;
			case R.drawable.ic_local_shipping_white:
				fragment = Fragment.instantiate(this, YodaTransportFragment.class.getName());
				break;
		}

		// `isDestroyed` exists only from API 17, so older devices skip the check. Committing with
		// state loss allowed lets this run from async callbacks after state is saved.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
			getFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).commitAllowingStateLoss();
			refresh();
		}
	}

	/**
	 * On success, copies profile and tokens into the booking. If the dealer is already loaded,
	 * transport loading starts here; otherwise `onLoadFinished` starts it. On failure, a snackbar
	 * offers a retry of the same profile request.
	 */
	@Override public void onMyData(MyData myData, String dataString, boolean success) {

		toggleProgress(false);

		if (success) {
			booking.firstName = myData.getFirstName();
			booking.lastName = myData.getLastName();
			booking.phoneNumber = myData.getMobileNumber();
			booking.accessToken = LoginHandler.getToken().access_token;
			booking.customerId = LoginHandler.getMe().access_token.vw_id;

			if (booking.dealer != null) {
				TransportLoadTask.start(this, booking.dealershipId, this);
			}
		} else {
			SnackbarUtils.SnackbarTextColor(Snackbar.make(line, R.string.common_profile_sync_error_message, Snackbar.LENGTH_LONG)).setAction(R.string.common_retry, new View.OnClickListener() {
				@Override public void onClick(View view) {
					toggleProgress(true);
					LoginHandler.myData(YodaActivity.this, YodaActivity.this);
				}
			}).show();
		}
	}

	/**
	 * Shows the success dialog with the booked VIN.
	 */
	@Override public void onBookingSuccess(Booking booking) {
		toggleProgress(false);

		Bundle args = new Bundle();
		args.putString(VIN, booking.vin);
		android.app.DialogFragment dialogFragment = (android.app.DialogFragment) android.app.DialogFragment.instantiate(this, YodaSuccessDialogFragment.class.getName(), args);
		dialogFragment.show(getFragmentManager(), "YodaSuccessDialogFragment");
	}

	/**
	 * If the device has telephony and the dealer has a phone number, shows a dialog with the
	 * dealer's contact and location. Otherwise a snackbar offers to retry `book()`.
	 */
	@Override public void onBookingError(Booking booking, int code) {
		toggleProgress(false);

		if (getPackageManager().hasSystemFeature("android.hardware.telephony") && !TextUtils.isEmpty(booking.dealer.phone)) {
			String postCity = booking.dealer.postcode;
			// The postcode precedes the city only when `DealerDetailsFragment.NUMBER_PATTERN`
			// finds a match in it. Example: "10115" and "Berlin" give "10115 Berlin"; an empty or
			// unmatched postcode gives "Berlin".
			if (TextUtils.isEmpty(postCity)) {
				postCity = "";
			} else {
				Matcher m = DealerDetailsFragment.NUMBER_PATTERN.matcher(postCity);
				if (m.find()) {
					postCity += " ";
				} else {
					postCity = "";
				}
			}

			Bundle args = new Bundle();
			args.putString("dealer_name", booking.dealer.name);
			args.putString("dealer_street", booking.dealer.street);
			args.putString("dealer_post_city", postCity + booking.dealer.city);
			args.putString("dealer_phone", booking.dealer.phone);
			args.putFloat(YodaErrorDialogFragment.DEALER_LATITUDE, booking.dealer.latitude);
			args.putFloat(YodaErrorDialogFragment.DEALER_LONGITUDE, booking.dealer.longitude);
			android.app.DialogFragment dialogFragment = (android.app.DialogFragment) android.app.DialogFragment.instantiate(this, YodaErrorDialogFragment.class.getName(), args);
			dialogFragment.show(getFragmentManager(), "YodaErrorDialogFragment");
		} else {
			// Lets the longer no-phone message wrap up to six lines.
			Snackbar snackbar = SnackbarUtils.SnackbarTextColor(Snackbar.make(line, R.string.yoda_book_error_message_no_phone, Snackbar.LENGTH_LONG)).setAction(R.string.common_retry, new View.OnClickListener() {
				@Override public void onClick(View view) {
					book();
				}
			});
			((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(6);

			snackbar.show();
		}
	}

	public Booking getBooking() {
		return booking;
	}

	/**
	 * Steps back through the wizard; from the first step, or before any step is shown, it leaves
	 * normally.
	 */
	@Override public void onBackPressed() {
		if (currentPosition > 0) {
			startId(items.get(currentPosition - 1));
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Falls back to a fixed dealer id when the intent has no `DEALER_ID`.
	 */
	@Override public Loader<Dealer> onCreateLoader(int id, Bundle args) {

		return new SingleDealerLoader(this, getIntent().getLongExtra(DEALER_ID, 1005377));
	}

	@Override public void onLoadFinished(Loader<Dealer> loader, Dealer data) {
		// A loader can deliver again, so transport loading runs only on the first delivery. It
		// also needs a token from `onMyData`; otherwise `onMyData` starts it.
		boolean isFirstLoad = booking.dealer == null;
		booking.dealer = data;

		String countryCode = data.iso3CountyCode();
		// Example: country code "DEU" and partner id 123 give "DEUV123".
		booking.dealershipId = countryCode + "V" + data.partnerId;
		booking.dealershipAddress = data.street;
		booking.dealershipCity = data.city;
		booking.dealershipEmail = data.email;
		booking.dealershipPhoneNumber = data.phone;
		booking.dealershipPostCode = data.postcode;
		booking.dealershipName = data.name;
		booking.dealershipWebsite = data.catalog_url;

		if (isFirstLoad && booking.accessToken != null) {
			TransportLoadTask.start(this, booking.dealershipId, this);
		}
	}

	@Override public void onLoaderReset(Loader<Dealer> loader) {

	}

	/**
	 * Each show creates a new dialog and overwrites `progressDialog`; hide cancels the most
	 * recently shown one.
	 */
	public void toggleProgress(boolean show) {
		if (show) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.common_dialog_loading_message));
		} else {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}
	}

	ProgressDialog progressDialog;

	/**
	 * Dismisses the dialog before the activity goes away so its window does not outlive it.
	 */
	@Override protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override public void onTransportLoaded(String dealerId, ArrayList<TransportOption> transportOptions) {
		// Transport options and translations arrive separately; the first call that finds both
		// present before any step is shown adds the transport step at index 1, but only if both
		// are non-empty, and then advances.
		booking.baseTransportationOptions = transportOptions;
		if (booking.translations != null && currentPosition == -1) {
			if (transportOptions.size() > 0 && !booking.translations.isEmpty()) {
				items.add(1, new Item(R.drawable.ic_local_shipping_white, R.drawable.ic_local_shipping));
			}
			onNextClick();
		}
	}

	/**
	 * Treats a failed load as no options, so the wizard still starts, without a transport step.
	 */
	@Override public void onError() {
		onTransportLoaded(booking.dealershipId, new ArrayList<TransportOption>());
	}

	/**
	 * Mirrors `onTransportLoaded`: whichever of the two callbacks arrives second inserts the step,
	 * if both are non-empty, and advances to the first step.
	 */
	@Override public void onYodaTranslation(Map<String, String> translations) {
		booking.translations = translations;
		if (booking.baseTransportationOptions != null && currentPosition == -1) {
			if (booking.baseTransportationOptions.size() > 0 && !translations.isEmpty()) {
				items.add(1, new Item(R.drawable.ic_local_shipping_white, R.drawable.ic_local_shipping));
			}
			onNextClick();
		}
	}

	/**
	 * Treats a failure as no translations, so the wizard starts without a transport step.
	 */
	@Override public void onYodaTranslationError() {
		onYodaTranslation(new HashMap<String, String>());
	}

	/**
	 * A wizard step's active and inactive icons. Equality and hash use only `active`, so a newly
	 * built `Item` matches the listed step.
	 */
	class Item {

		public final int active;
		public final int inactive;

		Item(int active, int inactive) {

			this.active = active;
			this.inactive = inactive;
		}

		@Override public boolean equals(Object o) {
			return o instanceof Item && active == ((Item) o).active;
		}

		@Override public int hashCode() {
			return active;
		}
	}
}

/*
 * Binds one dealer row: name, street, phone, distance, a postcode-plus-city address and a favorite
 * checkbox, bolding each case-insensitive occurrence of the filter text in name, postcode and
 * city. Checkbox toggles write the favorite flag through a content provider batch, and row clicks
 * go to DealerSearchActivity when it hosts the list. Holders are reused, so onBindView resets all
 * shown state.
 */
package de.daldazo.servicenative.dealersearch;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.utils.HtmlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ViewHolder for one item in the Dealer Search
 *
 */
public class DealerSearchViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final Pattern NUMBER_PATTERN = Pattern.compile("^\\d+$");

	private WeakReference<Activity> mActivity;

	@BindView(R.id.name) TextView mNameText;

	@BindView(R.id.address) TextView mAddressText;

	@BindView(R.id.distance) TextView mDistanceText;

	@BindView(R.id.favorite) CheckBox mFavImage;

	@BindView(R.id.street) TextView mStreetText;

	@BindView(R.id.phone) TextView mPhoneText;

	private Dealer mDealer;

	public DealerSearchViewHolder(Activity activity, LayoutInflater inflater, ViewGroup parent) {
		super(inflater.inflate(R.layout.dealer_search_list_item, parent, false));
		mActivity = new WeakReference<>(activity);
		ButterKnife.bind(this, itemView);

		if (activity instanceof DealerSearchActivity) {
			itemView.setOnClickListener(this);
		}
	}

	public void onBindView(Dealer dealer, FilterTextProvider filterTextProvider) {
		mDealer = dealer;

		String name = dealer.name;
		String postcode = dealer.postcode;
		String city = dealer.city;

		// A digit-only postcode gets a trailing space before the city, e.g. "12345" becomes "12345
		// "; any other postcode, such as "AB1 2CD", or an empty one becomes "".
		if (!TextUtils.isEmpty(postcode)) {
			Matcher m = NUMBER_PATTERN.matcher(postcode);
			if (m.find()) {
				postcode = postcode + " ";
			} else {
				postcode = "";
			}
		} else {
			postcode = "";
		}

		String filterText = filterTextProvider == null ? null : filterTextProvider.getFilterText().toString();

		// $1 keeps the text as it was matched, so filter "ab" turns "Abc" into "<b>Ab</b>c" and
		// the original case survives; the result is then parsed as HTML.
		if (!TextUtils.isEmpty(filterText)) {
			// Highlight the filter text, matched literally and case-insensitively
			String pattern = String.format("(?i)(%s)", Pattern.quote(filterText));
			String format = "<b>$1</b>";
			name = name.replaceAll(pattern, format);
			postcode = postcode.replaceAll(pattern, format);
			city = city.replaceAll(pattern,format);
		}

		mStreetText.setText(dealer.street);
		mPhoneText.setText(dealer.phone);

		mNameText.setText(HtmlUtils.fromHtml(name));
		mAddressText.setText(HtmlUtils.fromHtml(postcode + city));
		mDistanceText.setText(dealer.distance);

		// Detaching the listener while the bound value is applied keeps a reused holder from
		// firing onCheckedChanged and writing a favorite change.
		mFavImage.setOnCheckedChangeListener(null);
		mFavImage.setChecked(dealer.is_favorite);
		mFavImage.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		onFavoriteChange();
	}

	/**
	 * Toggles based on the dealer's bound is_favorite, not the checkbox state. For a non-favorite
	 * the batch first clears is_favorite on every row that has it, then sets it on this dealer;
	 * e.g. for id 42: set 0 where is_favorite = 1, then set 1 where _id = 42. For a favorite, only
	 * this row is set to 0.
	 */
	private void onFavoriteChange() {
		try {
			ContentResolver contentResolver = itemView.getContext().getContentResolver();
			Uri partners = Uri.withAppendedPath(DealerProvider.CONTENT_URI, "partners");

			ContentValues values = new ContentValues(1);
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();
			if (!mDealer.is_favorite) {
				values.put("is_favorite", 0);
				ContentProviderOperation operation = ContentProviderOperation
						.newUpdate(partners)
						.withSelection("is_favorite =?"
								, new String[]{"1"})
						.withValues(values)
						.build();
				operations.add(operation);
			}

			values.put("is_favorite", mDealer.is_favorite ? 0 : 1);

			ContentProviderOperation operation = ContentProviderOperation
					.newUpdate(partners)
					.withValues(values)
					.withSelection("_id =?"
							, new String[]{mDealer.id + ""})
					.build();

			operations.add(operation);

			// A failure is only logged; the checkbox keeps its new state.
			contentResolver.applyBatch("de.daldazo.service.partners", operations);
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = mActivity.get();
		if (activity != null && mDealer != null && activity instanceof DealerSearchActivity) {
			((DealerSearchActivity)activity).onDealerClick(mDealer);
		}
	}
}

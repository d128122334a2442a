/*
 * Shows the details of one dealer and offers actions on it: call, email, navigation, catalog
 * offers, a service request, and a booking flow that may first need a login. onViewCreated binds
 * the views and reads the mode, brand, VIN and email subject and text from the activity's intent.
 * show must come after it, because it fills the texts and uses those values together with the
 * dealer's fields to pick which action buttons are visible. Toggling the favorite checkbox writes
 * to the dealer content provider so only one dealer stays marked. The click handlers do nothing
 * until a dealer has been shown.
 */
package de.daldazo.servicenative.dealersearch;

import android.app.DialogFragment;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.DealerProvider;
import de.daldazo.servicenative.model.Dealer;
import de.daldazo.servicenative.model.EmailContent;
import de.daldazo.servicenative.service.request.ServiceRequestActivity;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.vwprofile.LoginHandler;
import de.daldazo.servicenative.webview.WebViewActivity;
import de.daldazo.servicenative.yoda.YodaActivity;
import de.daldazo.servicenative.yoda.YodaProfilePopupFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealerDetailsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, LoginHandler.LoginListener {

    /**
     * Matches a postcode made only of digits. show uses it to decide whether the postcode is
     * printed before the city.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("^\\d+$");

    @BindView(R.id.name)
    TextView mNameText;
    @BindView(R.id.favorite)
    CheckBox mFavImage;
    @BindView(R.id.street)
    TextView mStreetText;
    @BindView(R.id.address)
    TextView mAddressText;
    @BindView(R.id.phone)
    TextView mPhoneText;
    @BindView(R.id.distance)
    TextView mDistanceText;

    @BindView(R.id.call)
    View mCall;
    @BindView(R.id.email)
    View mEmail;
    @BindView(R.id.navi)
    View mNavi;
    @BindView(R.id.appointment)
    View mAppointment;
    @BindView(R.id.offers)
    View mOffers;
    @BindView(R.id.request)
    View mRequest;

    /**
     * The dealer is null until show is first called. Every click handler checks for null, so a
     * click before then is ignored.
     */
    private Dealer mDealer;
    private EmailContent mEmailContent;
    private String mVin;
    private String mBrand;
    private int mMode;

    private boolean mRequestEnabled;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Intent intent = getActivity().getIntent();
        // Requests count as enabled only when the email address resource is not empty. This flag
        // switches the UI between the request button and the offers button.
        mRequestEnabled = !TextUtils.isEmpty(getActivity().getString(R.string.service_request_email_address));
        // When the intent carries no mode, the default is MODE_NORMAL. The mode decides whether
        // the offers, request and appointment buttons can appear.
        mMode = intent.getIntExtra(DealerSearchActivity.MODE, DealerSearchActivity.MODE_NORMAL);
        mBrand = intent.getStringExtra("brand");
        mVin = intent.getStringExtra("vin");

        mEmailContent = new EmailContent(
                intent.getStringExtra(Intent.EXTRA_SUBJECT),
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    public void show(Dealer dealer) {
        // Showing the same dealer object again changes nothing. A reloaded dealer with the same id
        // is shown again, so the favorite checkbox follows the stored state.
        if (mDealer != dealer) {
            mDealer = dealer;

            String name = dealer.name;
            String postcode = dealer.postcode;
            String city = dealer.city;
            if (TextUtils.isEmpty(postcode)) {
                postcode = "";
            } else {
                final Matcher m = NUMBER_PATTERN.matcher(postcode);
                // A digits-only postcode gets a trailing space, and any other postcode is dropped.
                // For example, postcode "12345" with city "City" gives "12345 City", while "AB1
                // 2CD" gives just "City".
                postcode = m.find() ? postcode + " " : "";
            }
            mNameText.setText(name);
            mAddressText.setText(postcode + city);
            mDistanceText.setText(dealer.distance);
            mStreetText.setText(dealer.street);
            mPhoneText.setText(dealer.phone);

            // The listener is detached while the stored state is applied, so setChecked does not
            // start a database write back to the provider.
            mFavImage.setOnCheckedChangeListener(null);
            mFavImage.setChecked(dealer.is_favorite);
            mFavImage.setOnCheckedChangeListener(this);

            // The call button needs both telephony hardware and a phone number.
            mCall.setVisibility(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                    && !TextUtils.isEmpty(dealer.phone) ? View.VISIBLE : View.GONE);
            mEmail.setVisibility(!TextUtils.isEmpty(dealer.email) ? View.VISIBLE : View.GONE);
            // Navigation is offered only when neither coordinate is NaN, the same test onNaviClick
            // repeats.
            mNavi.setVisibility(!Float.isNaN(dealer.latitude) && !Float.isNaN(dealer.longitude) ? View.VISIBLE : View.GONE);
            // Offers and request are mutually exclusive. Both need MODE_NORMAL; offers also need a
            // catalog URL and requests turned off.
            mOffers.setVisibility(!TextUtils.isEmpty(dealer.catalog_url) && !mRequestEnabled && mMode == DealerSearchActivity.MODE_NORMAL ? View.VISIBLE : View.GONE);
            mRequest.setVisibility(mRequestEnabled && mMode == DealerSearchActivity.MODE_NORMAL ? View.VISIBLE : View.GONE);
            // An appointment needs MODE_YODA and the "yoda" flag. If a brand was passed, the
            // dealer's flags must also contain that brand; an empty brand skips the brand check.
            mAppointment.setVisibility(mMode == DealerSearchActivity.MODE_YODA
                    && mDealer.flags.contains("yoda")
                    && (TextUtils.isEmpty(mBrand) || mDealer.flags.contains(mBrand)) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onFavoriteChange(isChecked);
    }

    /**
     * Builds a provider batch and applies it in one call. When the box is checked, the first
     * operation clears every row that is currently a favorite, and the second then marks this
     * dealer. When unchecked, only the second operation runs and sets this dealer to 0. The order
     * ensures the clear runs before this dealer is set.
     */
    private void onFavoriteChange(boolean isChecked) {
        try {
            final ContentResolver resolver = getActivity().getContentResolver();
            final Uri uri = Uri.withAppendedPath(DealerProvider.CONTENT_URI, "partners");
            final ContentValues values = new ContentValues(1);
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            // uncheck previous favorite
            if (isChecked) {
                values.put("is_favorite", 0);
                operations.add(
                        ContentProviderOperation.newUpdate(uri)
                                .withSelection("is_favorite =?", new String[]{"1"})
                                .withValues(values).build());
            }

            // toggle the favorite state of this dealer
            values.put("is_favorite", isChecked ? 1 : 0);
            operations.add(
                    ContentProviderOperation.newUpdate(uri)
                            .withValues(values)
                            .withSelection("_id =?", new String[]{mDealer.id + ""}).build());

            // The batch is sent to the "de.daldazo.service.partners" authority. The operations
            // must target a URI that this authority serves.
            resolver.applyBatch("de.daldazo.service.partners", operations);
        } catch (RemoteException | OperationApplicationException e) {
            // A failure is only logged. The checkbox keeps its new state even though the stored
            // value did not change.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.appointment)
    void onAppointmentClick() {
        if (mDealer != null) {
            if (LoginHandler.isLoggedIn()) {
                startYoda();
            } else {
                // While not logged in, the fragment registers for login changes and shows the
                // profile popup. A later successful login reaches onLoginChange, which continues
                // into startYoda.
                LoginHandler.addLoginListener(this);
                DialogFragment dialog = (DialogFragment) DialogFragment.instantiate(getActivity(), YodaProfilePopupFragment.class.getName());
                dialog.show(getActivity().getFragmentManager(), "YodaProfilePopupFragment");
            }
        }
    }

    @OnClick(R.id.request)
    void onRequestClick() {
        if (mDealer != null) {
            Intent intent = new Intent(getActivity(), ServiceRequestActivity.class);
            intent.putExtra("location", mDealer.name);
            startActivity(intent);
        }
    }

    @OnClick(R.id.offers)
    void onOffersClick() {
        if (mDealer != null) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("WebViewActivityUrl", mDealer.catalog_url);
            startActivity(intent);
        }
    }

    @OnClick(R.id.navi)
    void onNaviClick() {
        if (mDealer != null && !Float.isNaN(mDealer.latitude) && !Float.isNaN(mDealer.longitude)) {
            Utils.startFailSafeNavigation(getActivity(), mDealer.latitude, mDealer.longitude,false);
        }
    }

    @OnClick(R.id.email)
    void onEmailClick() {
        if (mDealer != null) {
            // compose email without recipient address
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The "mailto:" data with no address limits the chooser to email apps. The recipient
            // is passed separately in EXTRA_EMAIL.
            intent.setData(Uri.parse("mailto:"));

            // add recipient email address
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mDealer.email});

            // add subject and text if given
            if (mEmailContent != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, mEmailContent.subject);
                intent.putExtra(Intent.EXTRA_TEXT, mEmailContent.text);
            }

            // verify if an activity exist wich can handle the ACTION_SENDTO intent
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.call)
    void onCallClick() {
        if (mDealer != null) {
            // ACTION_DIAL only opens the dialer with the number filled in. It places no call and
            // needs no call permission.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDealer.phone));
            startActivity(intent);
        }
    }

    private void startYoda() {
        // Unregistering first means a later login change cannot open the booking screen a second
        // time.
        LoginHandler.removeLoginListener(this);
        Intent intent = new Intent(getActivity(), YodaActivity.class);
        intent.putExtra("dealerId", mDealer.id);
        intent.putExtra("vin", mVin);
        startActivity(intent);
    }

    @Override
    public void onLoginChange() {
        // Only a change to logged-in continues the flow. A logout or other change is ignored.
        if (LoginHandler.isLoggedIn()) {
            startYoda();
        }
    }

    @Override
    public void onLoginError() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LoginHandler is reached through static methods, so a listener left registered would keep
        // pointing at this destroyed fragment.
        LoginHandler.removeLoginListener(this);
    }

    /**
     * Returns null until show has been called.
     */
    public Dealer getDealer() {
        return mDealer;
    }
}

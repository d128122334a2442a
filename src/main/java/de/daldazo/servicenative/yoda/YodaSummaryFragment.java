/*
 * The last booking step, which shows the booking's date and dealer name and offers book, map and
 * contact actions. The Booking is read from the activity once, in onViewCreated, and reused by the
 * map and contact handlers, which both read booking.dealer. Book delegates to the activity's
 * requestBooking.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.SnackbarUtils;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.widget.ChooserDialog;
import de.daldazo.servicenative.yoda.model.Booking;

import java.text.DateFormat;

public class YodaSummaryFragment extends Fragment {

    @BindView(R.id.date)
    TextView dateText;
    @BindView(R.id.dealer_name)
    TextView dealerNameText;
    Booking booking;

    /**
     * FULL style in the default locale spells out weekday, day, month and year.
     */
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        Activity activity = getActivity();

        // booking and the two texts are set only when the host is a YodaActivity.
        if (activity != null && activity instanceof YodaActivity) {
            booking = ((YodaActivity) activity).getBooking();
            dateText.setText(dateFormat.format(booking.date));
            dealerNameText.setText(booking.dealer.name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.yoda_summary_title);
    }

    @OnClick(R.id.book) void onBookClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).requestBooking();
        }
    }

    @OnClick(R.id.maps_button) void onMapClick() {
        // Coordinates set the map position and q is the street, city and name, each URI-encoded
        // and joined by '+'. For example, a dealer at 52.5,13.4 on "Main St" in "Town" named "X"
        // gives geo:52.5,13.4?q=Main%20St+Town+X.
        Uri gmmIntentUri = Uri.parse("geo:" + booking.dealer.latitude + "," + booking.dealer.longitude + "?q=" + Uri.encode(booking.dealer.street) + "+" + Uri.encode(booking.dealer.city) + "+" + Uri.encode(booking.dealer.name));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricted to the Google Maps app. When Utils.isIntentResolvable reports false, a
        // snackbar is shown instead of starting the activity.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (Utils.isIntentResolvable(getActivity(), mapIntent)) {
            startActivity(mapIntent);
        } else {
            Snackbar snackbar = Snackbar.make(dateText, R.string.common_no_activity_found, Snackbar.LENGTH_LONG);
            SnackbarUtils.SnackbarTextColor(snackbar).show();
        }
    }

    @OnClick(R.id.contact_button) void onContactClick() {
        // Only the intents added below are offered. Dial needs both the telephony feature and a
        // phone number, and email needs an address; with neither, show is called with nothing
        // added.
        ChooserDialog chooserDialog = new ChooserDialog(getActivity(), this, 0);

        chooserDialog.setTitle(booking.dealer.name);

        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) && !TextUtils.isEmpty(booking.dealer.phone)) {
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + booking.dealer.phone));
            chooserDialog.addIntent(callIntent);
        }

        if(!TextUtils.isEmpty(booking.dealer.email)) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // The empty mailto URI limits resolution to email apps, while the recipient goes in
            // the EXTRA_EMAIL array.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{booking.dealer.email});
            chooserDialog.addIntent(emailIntent);
        }

        chooserDialog.show();
    }
}

/*
 * Dialog offering four ways out of a failed booking: retry it, dial the dealer, navigate to the
 * dealer, or cancel. The dealer's name, address, phone and coordinates arrive as fragment
 * arguments under the DEALER_* keys and are shown or stored in onCreateDialog; retry and call need
 * the host to be YodaActivity. Call and cancel also finish the host activity, while navigate
 * leaves the dialog open. show commits with state loss allowed so it can be called after the host
 * has saved its state.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.yoda.model.Booking;

public class YodaErrorDialogFragment extends DialogFragment {

    /**
     * Argument keys read in onCreateDialog; latitude and longitude are floats, the rest strings.
     */
    final static public String DEALER_NAME = "dealer_name";
    final static public String DEALER_STREET = "dealer_street";
    final static public String DEALER_POST_CITY = "dealer_post_city";
    final static public String DEALER_PHONE = "dealer_phone";
    final static public String DEALER_LATITUDE = "latitude";
    final static public String DEALER_LONGITUDE = "longitude";

    final static public int RESULT_CODE_RETRY = 10;
    final static public int RESULT_CODE_CALL = 11;

    @BindView(R.id.dealer_name)
    TextView dealerName;

    @BindView(R.id.dealer_street)
    TextView dealerStreet;

    @BindView(R.id.dealer_post_city)
    TextView dealerPostCity;

    @BindView(R.id.dealer_phone)
    TextView dealerPhone;

    /**
     * Coordinates from the arguments, read only by OnNavigateClick.
     */
    private float longitude;
    private float latitude;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.yoda_error_dialog);
        // Binding must follow setContentView, as the views are looked up in the dialog's content.
        ButterKnife.bind(this, dialog);

        // The arguments must be present. A missing string key leaves the field empty.
        Bundle extras = getArguments();
        dealerName.setText(extras.getString(DEALER_NAME));
        dealerStreet.setText(extras.getString(DEALER_STREET));
        dealerPostCity.setText(extras.getString(DEALER_POST_CITY));
        dealerPhone.setText(extras.getString(DEALER_PHONE));
        // A dealer without coordinates passes NaN, which OnNavigateClick skips.
        longitude = extras.getFloat(DEALER_LONGITUDE);
        latitude = extras.getFloat(DEALER_LATITUDE);
        return dialog;
    }

    @OnClick(R.id.retry)
    void OnRetryClick() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            ((YodaActivity) activity).book();
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.call)
    void OnCallClick(){
        Activity activity = getActivity();
        if (activity != null && activity instanceof YodaActivity) {
            Booking booking = ((YodaActivity) activity).getBooking();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself. The number comes from the Booking's dealer, not from the DEALER_PHONE
            // argument.
            Intent intentPhoneCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + booking.dealer.phone));
            startActivity(intentPhoneCall);
            dismissAllowingStateLoss();
            // The booking flow ends here for the user.
            activity.finish();
        }
    }

    @OnClick(R.id.navigate)
    void OnNavigateClick(){
        if (!Float.isNaN(latitude) && !Float.isNaN(longitude)) {
            // The dialog stays open, so the user can still retry or call afterwards.
            Utils.startFailSafeNavigation(getActivity(), latitude, longitude, false);
        }
    }

    @OnClick(R.id.cancel)
    void OnCancelClick() {
        // The activity is read before dismissing and finished afterwards.
        Activity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A plain commit would throw IllegalStateException after the host's onSaveInstanceState;
        // commitAllowingStateLoss shows the dialog anyway, at the risk of it not being restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Confirms a finished booking. OK dismisses the dialog and finishes the host activity. The
 * calendar button builds an ACTION_INSERT intent for an all-day event from the host YodaActivity's
 * Booking and the VIN argument. The ButterKnife click bindings are made in onCreateDialog against
 * the dialog's content view, so both handlers depend on it having run. show is replaced by an add
 * transaction that allows state loss, and dismissal uses the same allowance.
 */
package de.daldazo.servicenative.yoda;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;
import de.daldazo.servicenative.utils.Utils;
import de.daldazo.servicenative.yoda.model.Booking;

/**
 * Shown after a successful booking. OK closes the wizard; the calendar button offers the
 * appointment to the calendar app as an all-day entry at the dealer.
 */
public class YodaSuccessDialogFragment extends DialogFragment {

    /**
     * Argument key for the VIN. onCalendarClick reads it from getArguments() to put it into the
     * event description.
     */
    public static final String VIN = "vin";

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.VolkswagenTheme_Dialog);
        dialog.setContentView(R.layout.yoda_success_dialog);
        // Binding must follow setContentView, because the @OnClick targets are looked up among the
        // dialog's views.
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    /**
     * The booking is done, so the wizard closes with the dialog.
     */
    @OnClick(R.id.ok)
    void OnOkClick() {
        // Read before dismissing, so the host can still be finished after the fragment's removal
        // is committed.
        Activity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity != null) {
            activity.finish();
        }
    }

    @OnClick(R.id.calendar_button)
    void onCalendarClick(View view) {
        Activity activity = getActivity();
        // Only a YodaActivity can supply the booking; under any other host the click does nothing.
        if (activity == null || !(activity instanceof YodaActivity)) {
            return;
        }
        Booking booking = ((YodaActivity) activity).getBooking();
        // Booking.TYPE_AFTERNOON.equals(...) tolerates a null type. Any type other than afternoon,
        // null included, yields the morning text.
        String slot = getString(Booking.TYPE_AFTERNOON.equals(booking.type) ? R.string.yoda_afternoon : R.string.yoda_morning);
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // The event starts at the booking date's epoch milliseconds as an all-day entry. The
        // location joins the parts as "address, postcode city", e.g. "Main Street 2, 12345 Town".
        intent.setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, booking.date.getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                .putExtra(CalendarContract.Events.TITLE, getString(R.string.yoda_calendar_entry_title_s, booking.dealershipName))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, booking.dealershipAddress + ", " + booking.dealershipPostCode + " " + booking.dealershipCity)
                .putExtra(CalendarContract.Events.DESCRIPTION, getString(R.string.yoda_calendar_entry_description_s, slot, getArguments().getString(VIN), booking.dealershipPhoneNumber));
        // INSERT_OR_EDIT and EDIT are handed over as the alternative actions to try for the same
        // event data.
        Utils.startActivityWithFallBack(activity, intent, Intent.ACTION_INSERT_OR_EDIT, Intent.ACTION_EDIT);
    }

    /**
     * Commits allowing state loss, as the booking result may arrive after the host saved its state.
     */
    @Override public void show(FragmentManager manager, String tag) {
        // No back-stack entry is added, so Back dismisses the dialog rather than popping a
        // transaction.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Collects a preferred and an alternative appointment date and time as the first step of the
 * service request wizard. Tapping any of the four fields opens a date or time slider dialog. The
 * dialog starts at the field's current value when that text parses. The chosen value is written
 * back as localized text. onProceed lets the host activity advance only when both preferred fields
 * are filled, and getResult hands all four texts to the activity under the EXTRA_KEY constants. It
 * also supplies the recipient and BCC lists the activity uses for the mail.
 */
package de.daldazo.servicenative.service.request;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.daldazo.servicenative.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.wissenswerft.widgets.dateslider.AlternativeDateSlider;
import net.wissenswerft.widgets.dateslider.DateSlider;
import net.wissenswerft.widgets.dateslider.TimeSlider;

public class AppointmentFragment extends ServiceRequestFragment {

    /**
     * Keys under which getResult stores each field's text; ServiceRequestActivity.sendMail reads
     * them back from the merged Bundle.
     */
    public static final String EXTRA_KEY_PREFERRED_DATE = "preferred_date";
    public static final String EXTRA_KEY_PREFERRED_TIME = "preferred_time";
    public static final String EXTRA_KEY_ALT_DATE = "alternative_date";
    public static final String EXTRA_KEY_ALT_TIME= "alternative_time";

    /**
     * Selectors for showDateAndTimeDialog: 1 opens a TimeSlider, 2 an AlternativeDateSlider, and
     * any other value opens no dialog.
     */
    private static final int ALTERNATIVE_TIME_SLIDER = 1;
    private static final int ALTERNATIVE_DATE_SLIDER = 2;

    @BindView(R.id.preferredBookingDate)
    EditText preferredBookingDate;

    @BindView(R.id.preferredBookingTime)
    EditText preferredBookingTime;

    @BindView(R.id.altBookingDate)
    EditText altBookingDate;

    @BindView(R.id.altBookingTime)
    EditText altBookingTime;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.service_request_appointment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen after the view exists and before any click handler or getResult
        // touches the four EditText fields.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.preferredBookingDate)
    public void onPreferredBookingDateClick(final TextView view) {
        // Date fields use the device's long date format, so the same format both displays the pick
        // and parses it back on the next tap.
        showDateAndTimeDialog(view, DateFormat.getLongDateFormat(getActivity()), ALTERNATIVE_DATE_SLIDER);
    }

    @OnClick(R.id.preferredBookingTime)
    public void onPreferredBookingTimeClick(final TextView view) {
        // Time fields use the device's time format, which follows the user's 12 or 24 hour
        // setting.
        showDateAndTimeDialog(view, DateFormat.getTimeFormat(getActivity()), ALTERNATIVE_TIME_SLIDER);
    }

    @OnClick(R.id.altBookingDate)
    public void onAlternativeBookingDateClick(final TextView view) {
        showDateAndTimeDialog(view, DateFormat.getLongDateFormat(getActivity()), ALTERNATIVE_DATE_SLIDER);
    }

    @OnClick(R.id.altBookingTime)
    public void onAlternativeBookingTimeClick(final TextView view) {
        showDateAndTimeDialog(view, DateFormat.getTimeFormat(getActivity()), ALTERNATIVE_TIME_SLIDER);
    }

    /**
     * format works both ways: it parses the field's existing text to seed the dialog and formats
     * the picked Calendar into targetView, so a value written here is read back on the next open.
     */
    private void showDateAndTimeDialog(final TextView targetView, final java.text.DateFormat format, int dateSliderType) {
        // Defaults to the current date and time, and stays so when the field is empty or its text
        // fails to parse.
        final Calendar cal = Calendar.getInstance();
        DateSlider.OnDateSetListener listener = new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider view, Calendar selectedDate) {
                Date d = selectedDate.getTime();
                String localized = format.format(d);
                targetView.setText(localized);
            }
        };
        String textString = targetView.getText().toString();
        if (!TextUtils.isEmpty(textString)) {
            try {
                Date d = format.parse(textString);
                cal.setTime(d);
            } catch (ParseException e) {
                // A parse failure is only logged; the dialog then opens at the current date and
                // time instead of the field's value.
                e.printStackTrace();
            }
        }
        switch (dateSliderType) {
            case ALTERNATIVE_TIME_SLIDER:
                TimeSlider timeslider = new TimeSlider(getActivity(), listener, cal);
                timeslider.setTime(cal);
                // Cancelling leaves the field unchanged, since only onDateSet writes to
                // targetView.
                timeslider.setCancelable(true);
                timeslider.show();
                break;
            case ALTERNATIVE_DATE_SLIDER:
                DateSlider slider = new AlternativeDateSlider(getActivity(), listener, cal);
                slider.setTime(cal);
                slider.setCancelable(true);
                slider.show();
                break;
        }
    }

    @OnClick(R.id.next)
    public void onProceed() {
        // Only the preferred date and time are required; the alternative pair may stay empty and
        // is then sent as empty strings.
        if (!valid()) {
            Toast.makeText(getActivity(), getString(R.string.service_service_request_error_missing_fields), Toast.LENGTH_SHORT).show();
        } else {
            ((ServiceRequestActivity) getActivity()).proceed();
        }
    }

    private boolean valid() {
        return !(TextUtils.isEmpty(preferredBookingDate.getText()) || TextUtils.isEmpty(preferredBookingTime.getText()));
    }

    @Override
    public Bundle getResult() {
        Bundle bundle = new Bundle();
        // Values are the localized display strings, not parsed dates, so the mail shows them
        // exactly as the user saw them.
        bundle.putString(EXTRA_KEY_PREFERRED_DATE, preferredBookingDate.getText().toString());
        bundle.putString(EXTRA_KEY_PREFERRED_TIME, preferredBookingTime.getText().toString());
        bundle.putString(EXTRA_KEY_ALT_DATE, altBookingDate.getText().toString());
        bundle.putString(EXTRA_KEY_ALT_TIME, altBookingTime.getText().toString());
        return bundle;
    }

    /**
     * Recipient list for the mail intent: a single address from string resources, read by sendMail
     * from the fragment at index 0.
     */
    public String[] getEmails() {
        return new String[]{getString(R.string.service_request_email_address)};
    }

    public String[] getEmailBCCs() {
        // An empty array, so the mail carries no BCC recipients.
        return new String[0];
    }


}

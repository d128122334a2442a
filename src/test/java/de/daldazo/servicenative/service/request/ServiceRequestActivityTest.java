/*
 * Walks the service request screen through its three steps, booking date and time, vehicle and
 * description, then personal data, and checks the mail intent it ends with. The first test seeds
 * an active car and checks validation, the mail text and going back; the second recreates the
 * activity mid-way and checks that the picked date still reaches the mail. Helpers look views up
 * inside the container, the step on screen, and settle the host after each click so step changes
 * and dialogs are done before the next look-up.
 */
package de.daldazo.servicenative.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestActivityTest {
    @Rule public Host host = new Host();

    @Test
    public void threeStepsWriteTheRequestMailWithTheActiveCar() {
        // Car 3 is inserted and marked active through SP_KEY_ACTIVE_CAR_ID, so its VIN and mileage
        // fill the second step and the mail.
        ContentValues car = new ContentValues();
        car.put(CarsContentProvider.KEY_ID, 3);
        car.put(CarsContentProvider.KEY_VIN, "WVWZZZ1KZAW000003");
        car.put(CarsContentProvider.KEY_MILEAGE, 42000);
        Host.app().getContentResolver().insert(CarsContentProvider.CONTENT_URI, car);
        Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE).edit()
                .putLong("SP_KEY_ACTIVE_CAR_ID", 3).commit();
        // The location extra comes back as Service Location in the mail.
        ServiceRequestActivity activity = host.launch(new Intent(Host.app(), ServiceRequestActivity.class)
                .putExtra(ServiceRequestActivity.EXTRA_KEY_LOCATION, "Autohaus Spree"));

        // Next with no date and time keeps the first step and shows the missing-fields toast.
        click(activity, R.id.next);
        assertEquals(activity.getString(R.string.service_service_request_error_missing_fields), ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.preferredBookingDate);
        pick(activity, R.id.preferredBookingTime);
        click(activity, R.id.next);

        assertEquals("WVWZZZ1KZAW000003", text(activity, R.id.vin).getText().toString());
        text(activity, R.id.description).setText("Brakes squeak");
        click(activity, R.id.next);

        // Submitting with empty personal fields starts no activity.
        click(activity, R.id.submit);
        assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
        int[] fields = {R.id.firstName, R.id.lastName, R.id.mobile1, R.id.mobile2, R.id.mobile3, R.id.email, R.id.city};
        String[] values = {"Erika", "Muster", "030", "123", "4567", "erika@localhost", "Berlin"};
        // The mobile number is entered in three parts and appears joined: 030, 123 and 4567 give
        // 0301234567.
        for (int i = 0; i < fields.length; i++) text(activity, fields[i]).setText(values[i]);
        click(activity, R.id.submit);

        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        // The mail intent is wrapped in a chooser and read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("service-request@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Fields come in a fixed order separated by blank lines; Title Mr and Service Request
        // Inspection are values the test never sets.
        assertTrue(text, text.contains("Title: Mr\n\nFirst Name: Erika\n\nLast Name: Muster\n\nE-Mail: erika@localhost\n\n"
                + "City: Berlin\n\nMobile: 0301234567\n\nVehicle Identification Number: WVWZZZ1KZAW000003\n\n"
                + "Current Mileage: 42000\n\nService Location: Autohaus Spree\n\nService Request: Inspection\n\n"
                + "Service Description: Brakes squeak\n\nPreferred Booking Date: "));
        // An unset alternative date yields an empty value, and no field may print as null.
        assertTrue(text, text.contains("Alternative Booking Date: \n\n"));
        assertTrue(text, !text.contains("null"));

        // Back returns to the description step with its text kept.
        activity.onBackPressed();
        Host.settle();
        assertEquals("Brakes squeak", text(activity, R.id.description).getText().toString());
    }

    @Test
    public void aTurnedScreenKeepsItsStepAndStillSendsTheMail() {
        ActivityController<ServiceRequestActivity> controller = Robolectric.buildActivity(ServiceRequestActivity.class,
                new Intent(Host.app(), ServiceRequestActivity.class).putExtra(ServiceRequestActivity.EXTRA_KEY_LOCATION, "Autohaus Spree")).setup();
        ServiceRequestActivity activity = controller.get();
        pick(activity, R.id.preferredBookingDate);
        pick(activity, R.id.preferredBookingTime);
        // The date as shown before the turn, to compare with the mail later.
        String date = text(activity, R.id.preferredBookingDate).getText().toString();

        // recreate gives a new activity object; the old reference would point at the destroyed
        // one, so it is replaced.
        activity = controller.recreate().get();
        Host.settle();
        click(activity, R.id.next);
        text(activity, R.id.description).setText("Brakes squeak");
        click(activity, R.id.next);
        int[] fields = {R.id.firstName, R.id.lastName, R.id.mobile1, R.id.mobile2, R.id.mobile3, R.id.email, R.id.city};
        String[] values = {"Erika", "Muster", "030", "123", "4567", "erika@localhost", "Berlin"};
        for (int i = 0; i < fields.length; i++) text(activity, fields[i]).setText(values[i]);
        click(activity, R.id.submit);

        Intent mail = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The exact date shown before the turn must follow the description in the mail.
        assertTrue(text, text.contains("Service Description: Brakes squeak\n\nPreferred Booking Date: " + date + "\n\n"));
    }

    /** The view of the step on screen. */
    private static TextView text(ServiceRequestActivity activity, int id) {
        // Looking inside R.id.container limits the search to the step now shown.
        return (TextView) activity.findViewById(R.id.container).findViewById(id);
    }

    private static void click(ServiceRequestActivity activity, int id) {
        text(activity, id).performClick();
        // Settled after every click so step changes and dialogs are in place before the next
        // look-up.
        Host.settle();
    }

    /** Opens the field's slider and takes the time it offers. */
    private static void pick(ServiceRequestActivity activity, int id) {
        click(activity, id);
        Dialog slider = ShadowDialog.getLatestDialog();
        // The dialog's OK button is found by the platform's ok label text.
        find(slider.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        Host.settle();
        // The field must show the picked value afterwards.
        assertTrue(text(activity, id).getText().length() > 0);
    }

    /**
     * Depth-first search for a Button with exactly this text; the first in child order wins, and
     * null means none was found.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

}

/*
 * Robolectric tests for the VIN check screen. They cover checking a new or a saved car, the deep
 * link entry, an unknown VIN, the local VIN format rules, the help pages and the contact section.
 * The open helper launches the screen with a VIN extra and waits until the car list has an
 * adapter. testTappedBeforeTheCarsLoadDoesNothing covers the state before that point. What a check
 * writes is read back through CarsContentProvider. Started activities and services are taken from
 * Robolectric's shadows and are launched only where a test follows them.
 */
package de.daldazo.servicenative.dieselcare;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.MainEntry;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.contact.ContactActivity;
import de.daldazo.servicenative.content.CarsContentProvider;
import de.daldazo.servicenative.dieselcare.help.DieselHelpActivity;
import de.daldazo.servicenative.dieselcare.model.Vin;
import de.daldazo.servicenative.dieselcare.service.ContactImportService;
import de.daldazo.servicenative.utils.BackendRequestHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VINTestActivityTest {
    @Rule public Host host = new Host();

    private VINTestActivity open(String vin) throws Exception {
        final VINTestActivity activity = host.launch(new Intent(Host.app(), VINTestActivity.class).putExtra(VINTestActivity.VIN, vin));
        // Once the adapter is set, the car list has loaded and the check button can act on the
        // selected entry.
        Host.await(() -> activity.mAutos.getAdapter() != null);
        return activity;
    }

    @Test
    public void testedNewCarIsSavedAndItsResultOpens() throws Exception {
        final VINTestActivity activity = open("WLC00000000000001");
        click(activity.findViewById(R.id.vin_test_button));
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("CreateCarDialogFragment") != null);

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CreateCarDialogFragment");
        // Confirming the create-car dialog saves the checked car. The model and model code
        // asserted below come from the check result, not from the test.
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The test stores no other car, so the first row is the one just saved.
        Cursor car = activity.getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        car.moveToFirst();
        assertEquals("Compact 1.6 Diesel", car.getString(car.getColumnIndex(CarsContentProvider.KEY_MODEL)));
        assertEquals("M01", car.getString(car.getColumnIndex(CarsContentProvider.KEY_MODEL_CODE)));
        car.close();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(VINResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("WLC00000000000001", result.getStringExtra(VINResultActivity.VIN));
    }

    @Test
    public void testTappedBeforeTheCarsLoadDoesNothing() {
        // created, not started: the car list has not loaded yet
        VINTestActivity activity = Robolectric.buildActivity(VINTestActivity.class,
                new Intent(Host.app(), VINTestActivity.class).putExtra(VINTestActivity.VIN, "WLC00000000000001")).create().get();
        click(activity.findViewById(R.id.vin_test_button));
    }

    @Test
    public void savedCarTypedUnderNewCarGetsItsModelAndCheck() throws Exception {
        ContentValues saved = new ContentValues();
        saved.put(CarsContentProvider.KEY_NAME, "Mine");
        saved.put(CarsContentProvider.KEY_VIN, "WLC00000000000001");
        Host.app().getContentResolver().insert(CarsContentProvider.CONTENT_URI, saved);
        // An empty VIN extra leaves the VIN field blank for the typed value.
        final VINTestActivity activity = open("");
        // "check new car" is the last entry; the saved car's VIN is typed in
        activity.mAutos.setSelection(activity.mAutos.getCount() - 1);
        // Host.idle runs the work queued by the selection before the VIN is typed.
        Host.idle();
        activity.mVinText.setText("WLC00000000000001");
        click(activity.findViewById(R.id.vin_test_button));
        // peekNextStartedActivity leaves the intent queued. A started activity is taken as the
        // sign that the check has finished.
        Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Cursor car = activity.getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        car.moveToFirst();
        assertEquals("Compact 1.6 Diesel", car.getString(car.getColumnIndex(CarsContentProvider.KEY_MODEL)));
        // The saved row had only a name and a VIN. After the check it carries the model and a
        // vin-checked flag of 1.
        assertEquals(1, car.getInt(car.getColumnIndex(CarsContentProvider.KEY_VIN_CHECKED)));
        car.close();
    }

    @Test
    public void deepLinkChecksItsVinAndHandsThePartnerOn() throws Exception {
        Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", 0).edit().putInt("SP_KEY_AGB_REV", 1).apply();
        // MainEntry receives the deep link and starts the VIN check screen. The test launches that
        // started intent itself on the next line.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("servicenative://vintest?vin=WLC00000000000002&partnerId=4711")).setClass(Host.app(), MainEntry.class));
        final VINTestActivity activity = host.launch(shadowOf(Host.app()).getNextStartedActivity());
        Host.await(() -> activity.mAutos.getAdapter() != null);
        assertEquals("WLC00000000000002", activity.mVinText.getText().toString());

        click(activity.findViewById(R.id.vin_test_button));
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("CreateCarDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("CreateCarDialogFragment");
        // Declining the create-car dialog still opens the result for the VIN.
        click(((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("WLC00000000000002", result.getStringExtra(VINResultActivity.VIN));
        // The link's partnerId query value arrives as a partner_id extra. That extra sits on an
        // intent nested under EXTRA_INTENT inside the result intent.
        assertEquals("4711", ((Intent) result.getParcelableExtra("EXTRA_INTENT")).getStringExtra("partner_id"));
    }

    @Test
    public void unknownVinIsReported() throws Exception {
        VINTestActivity activity = open("WLC00000000000009");
        click(activity.findViewById(R.id.vin_test_button));
        // ProgressDialog is an AlertDialog too, so the wait skips the loading dialog and stops at
        // the message dialog.
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.diesel_care_vin_check_unknown_vin_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void vinRules() {
        // A 17-character VIN in lower case counts as VALID.
        assertEquals(Vin.VALID, Vin.checkVIN("wlc00000000000001"));
        // Sixteen characters give TO_SHORT.
        assertEquals(Vin.TO_SHORT, Vin.checkVIN("WLC0000000000001"));
        // A letter O in the last place gives LETTER.
        assertEquals(Vin.LETTER, Vin.checkVIN("WLC0000000000000O"));
        // A U in the tenth place gives INVALID. An A in the twelfth place and a comma in the
        // fourth place do the same in the next two lines.
        assertEquals(Vin.INVALID, Vin.checkVIN("WLC000000U0000001"));
        assertEquals(Vin.INVALID, Vin.checkVIN("WLC00000000A00001"));
        assertEquals(Vin.INVALID, Vin.checkVIN("WLC,0000000000001"));
    }

    @Test
    public void helpPagesShowWhereTheVinIs() throws Exception {
        click(open("").findViewById(R.id.vin_test_help_text_view));
        DieselHelpActivity help = (DieselHelpActivity) host.follow();
        // The help pager has one page per entry of the help text array.
        assertEquals(help.getResources().getStringArray(R.array.diesel_care_help_texts).length, ((ViewPager) help.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void contactOpensWithTheImportedDetails() throws Exception {
        // The imports run before the screen opens, so the contact details are already stored when
        // the button is tapped.
        host.runServices();
        VINTestActivity activity = open("");
        click(activity.findViewById(R.id.contact_button));
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("+498001234567", contact.getStringExtra(ContactActivity.PHONE));
        assertEquals("diesel@service.localhost", contact.getStringExtra(ContactActivity.MAIL));
    }

    @Test
    public void failedContactImportOffersARetry() throws Exception {
        // The backend refuses the requests (a wrong secret): the contact import fails with 403.
        BackendRequestHandler.setOkHttpClient(BackendRequestHandler.getClient().newBuilder().addInterceptor(
                chain -> chain.proceed(chain.request().newBuilder().header("secret", "wrong").build())).build());
        // With the interceptor installed, this import run meets the refusal described above.
        host.runServices();
        VINTestActivity activity = open("");
        ArrayList<View> found = new ArrayList<>();
        // The first search finds exactly one view showing the missing-contact message.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.diesel_care_contact_missing_translation), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // findViewsWithText appends to found, so after this second search index 0 is the message
        // view and index 1 is the retry view.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.common_retry), View.FIND_VIEWS_WITH_TEXT);
        click(found.get(1));
        // Retry starts ContactImportService again. The intent is only read from the shadow, so the
        // service does not run here.
        assertEquals(ContactImportService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }
}

/*
 * Tests the appointment booking wizard step by step, driving the fragments shown in YodaActivity's
 * fragment_frame and checking the bookings the local server stores. Most tests get a signed-in
 * wizard from wizard(), wait for each step's fragment with await(activity, type) and choose the
 * first free calendar day with pickDay(). take() fills slots on the server with bookings recorded
 * in taken, and free() removes them after each test. Several tests replace BackendRequestHandler's
 * OkHttp client with one whose interceptor fails or empties the answers for chosen paths.
 */
package de.daldazo.servicenative.yoda;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.dealersearch.DealerSearchActivity;
import de.daldazo.servicenative.utils.BackendRequestHandler;
import de.daldazo.servicenative.vwprofile.LoginActivity;
import de.daldazo.servicenative.vwprofile.LoginHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The appointment booking from a dealer's details to the booking the server holds, against the
 * local server; each test starts signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaActivityTest {
    static final String VIN = "WVWZZZ1KZAW000001";
    @Rule public Host host = new Host();
    /** Bookings a test puts on the server to fill slots; taken off again at the end. */
    final List<JsonObject> taken = new ArrayList<>();

    @Before
    public void imported() {
        // The queued services run before each test, so their work is done before any screen opens.
        host.runServices();
    }

    /** Also lets ButterKnife's click debouncing, which is static, enable clicks again. */
    @After
    public void free() {
        Host.idle();
        // Only the bookings this test added are removed, and the server's own bookings stay for
        // the next test.
        host.server.yoda().bookings().removeAll(taken);
    }

    @Test
    public void appointmentAsksToSignInThenOpensTheWizard() throws Exception {
        Activity search = host.launch(new Intent(Host.app(), DealerSearchActivity.class).putExtra(DealerSearchActivity.MODE, DealerSearchActivity.MODE_YODA)
                .putExtra(DealerSearchActivity.VIN, VIN).putExtra(DealerSearchActivity.PARTNER_ID, "10001"));
        View appointment = search.findViewById(R.id.appointment);
        // Each poll moves the main looper forward by one second, so delayed work that shows the
        // appointment button gets to run.
        Host.await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return appointment.isShown(); });
        appointment.performClick();
        Host.idle();
        // The popup's login button starts LoginActivity itself, so signIn is passed null and takes
        // the started screen.
        dialog(search, "YodaProfilePopupFragment").findViewById(R.id.login).performClick();
        signIn(host, null);
        Intent wizard = next();
        assertEquals(YodaActivity.class.getName(), wizard.getComponent().getClassName());
        // The dealer that was found is passed on by id, and the VIN from the search intent is
        // passed through unchanged.
        assertEquals(1L, wizard.getLongExtra(YodaActivity.DEALER_ID, 0));
        assertEquals(VIN, wizard.getStringExtra(YodaActivity.VIN));
    }

    @Test
    public void booksAnAppointment() throws Exception {
        YodaActivity activity = wizard();
        YodaCalendarFragment calendar = await(activity, YodaCalendarFragment.class);
        pickDay(calendar);
        calendar.morning.findViewById(R.id.morning_button).performClick();

        YodaTransportFragment transport = await(activity, YodaTransportFragment.class);
        // With transport options available the step line has five entries; the tests where
        // transport is left out expect four.
        assertEquals(5, activity.line.getChildCount());
        assertEquals(2, transport.adapter.getItemCount());
        transport.recyclerView.getChildAt(0).performClick();
        transport.getView().findViewById(R.id.button_next).performClick();

        YodaProfileFragment profile = await(activity, YodaProfileFragment.class);
        Host.await(() -> profile.myData != null);
        assertEquals("Alex", profile.firstName.getText().toString());
        // The second salutation tab is stored as MR; this is checked once the note step shows,
        // which means next has saved the profile, including the VIN.
        profile.salutationTabs.getChildAt(1).performClick();
        profile.getView().findViewById(R.id.next).performClick();

        YodaNoteFragment note = await(activity, YodaNoteFragment.class);
        assertEquals("MR", host.server.profile().data().get("salutation").getAsString());
        assertTrue(host.server.profile().data().get("vins").toString().contains(VIN));
        note.note.setText("Brakes squeak");
        note.getView().findViewById(R.id.next).performClick();

        YodaSummaryFragment summary = await(activity, YodaSummaryFragment.class);
        assertEquals("Autohaus Nord", summary.dealerNameText.getText().toString());
        // Telephony is switched on and handlers for tel and mailto are installed, so the contact
        // button opens a chooser whose list holds both, for a count of 2.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        install(Intent.ACTION_DIAL, "tel");
        install(Intent.ACTION_SENDTO, "mailto");
        summary.getView().findViewById(R.id.contact_button).performClick();
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) ((ViewGroup) chooser.findViewById(android.R.id.custom)).getChildAt(0)).getAdapter().getCount());
        chooser.dismiss();
        Host.idle();
        summary.getView().findViewById(R.id.book).performClick();
        Host.idle();
        // The booking needs a confirmation in a dialog, and the success dialog appears only after
        // the server accepted the booking.
        dialog(activity, "YodaBookingDialogFragment").findViewById(R.id.confirm).performClick();
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("YodaSuccessDialogFragment") != null);
        // A handler for ACTION_INSERT on content lets the calendar button start an event whose
        // title names the dealer.
        install(Intent.ACTION_INSERT, "content");
        dialog(activity, "YodaSuccessDialogFragment").findViewById(R.id.calendar_button).performClick();
        assertEquals("Service appointment at Autohaus Nord", shadowOf(activity).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));

        // The last booking in the list is the one just made; it goes into taken so free() removes
        // it.
        JsonObject booking = host.server.yoda().bookings().get(host.server.yoda().bookings().size() - 1);
        taken.add(booking);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(calendar.currentDay.date), booking.get("date").getAsString());
        assertEquals("MORNING", booking.get("type").getAsString());
        assertEquals("DEUV10001", booking.get("dealershipId").getAsString());
        assertEquals(VIN, booking.get("vin").getAsString());
        assertEquals("local-user", booking.get("customerId").getAsString());
        assertEquals("Brakes squeak", booking.get("additionalServiceRequest").getAsString());
        // The transport option chosen at index 0 is stored by its name in a JSON array.
        assertEquals("[\"Ersatzwagen\"]", booking.get("transportationOptions").toString());
    }

    @Test
    public void stepLineAndBackReturnToReachedSteps() throws Exception {
        YodaActivity activity = wizard();
        pickDay(await(activity, YodaCalendarFragment.class));
        activity.findViewById(R.id.morning_button).performClick();
        await(activity, YodaTransportFragment.class);
        // Back from the transport step returns to the calendar at position 0, and choosing a day
        // again moves forward.
        activity.onBackPressed();

        YodaCalendarFragment calendar = await(activity, YodaCalendarFragment.class);
        assertEquals(0, activity.getCurrentPosition());
        pickDay(calendar);
        calendar.morning.findViewById(R.id.morning_button).performClick();
        await(activity, YodaTransportFragment.class);
        // Tapping the first entry on the step line jumps back to a step already reached, here the
        // calendar.
        activity.holders.get(0).button.performClick();

        await(activity, YodaCalendarFragment.class);
        // Back on the first step leaves the wizard.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calendarOffersTheMonthsFreeDays() throws Exception {
        YodaActivity activity = wizard();
        YodaCalendarFragment calendar = await(activity, YodaCalendarFragment.class);
        // At first only the current month is loaded.
        Host.await(() -> calendar.months.size() == 1);
        // full is the first weekday of next month, because a getValue above 5 is Saturday or
        // Sunday and the loop steps forward past them. afternoonOnly is the next weekday after it:
        // 3 days on from a Friday, otherwise 1. For example, if the month starts on a Saturday,
        // full becomes Monday the 3rd and afternoonOnly Tuesday the 4th.
        LocalDate full = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        while (full.getDayOfWeek().getValue() > 5) full = full.plusDays(1);
        LocalDate afternoonOnly = full.plusDays(full.getDayOfWeek() == DayOfWeek.FRIDAY ? 3 : 1);
        // Two morning and three afternoon bookings fill full, while the two morning bookings on
        // afternoonOnly leave its afternoon free.
        take(full, "MORNING", 2);
        take(full, "AFTERNOON", 3);
        take(afternoonOnly, "MORNING", 2);

        calendar.calendarView.goToNext();
        Host.await(() -> calendar.months.size() == 2);
        // Going to the next month loads it and selects its first free day, afternoonOnly, which
        // shows only the afternoon button.
        assertEquals(day(afternoonOnly), calendar.calendarView.getSelectedDate());
        assertEquals(View.GONE, calendar.morning.getVisibility());
        assertEquals(View.VISIBLE, calendar.afternoon.getVisibility());
        YodaCalendarFragment.DisabledDayViewDecorator disabled = calendar.new DisabledDayViewDecorator();
        // full.with(SUNDAY) is the Sunday of full's Monday-to-Sunday week, and it is disabled just
        // like the full day.
        assertTrue(disabled.shouldDecorate(day(full)));
        assertTrue(disabled.shouldDecorate(day(full.with(DayOfWeek.SUNDAY))));
        assertFalse(disabled.shouldDecorate(day(afternoonOnly)));

        calendar.afternoon.findViewById(R.id.afternoon_button).performClick();
        // Choosing the afternoon puts the day and the slot type into the activity's booking.
        assertEquals(day(afternoonOnly), CalendarDay.from(activity.booking.date));
        assertEquals("AFTERNOON", activity.booking.type);
    }

    @Test
    public void failedBookingOffersRetryCallAndNavigation() throws Exception {
        // A handler for google.navigation lets the error dialog's navigate button start an
        // activity.
        install(Intent.ACTION_VIEW, "google.navigation");
        YodaActivity activity = wizard();
        YodaCalendarFragment calendar = await(activity, YodaCalendarFragment.class);
        pickDay(calendar);
        calendar.morning.findViewById(R.id.morning_button).performClick();
        // The morning of the chosen day is filled after it was picked, so book() fails on the
        // server.
        take(LocalDate.parse(new SimpleDateFormat("yyyy-MM-dd").format(activity.booking.date)), "MORNING", 2);
        activity.book();

        // A device that can't call gets a snackbar with retry; one that can, the error dialog.
        Host.await(() -> activity.findViewById(R.id.snackbar_action) != null);
        // Telephony is switched on only after the snackbar has appeared, so the retry from the
        // snackbar leads to the error dialog instead.
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        activity.findViewById(R.id.snackbar_action).performClick();
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("YodaErrorDialogFragment") != null);
        android.app.Dialog error = dialog(activity, "YodaErrorDialogFragment");
        assertEquals("Autohaus Nord", ((TextView) error.findViewById(R.id.dealer_name)).getText().toString());
        assertEquals("20457 Hamburg", ((TextView) error.findViewById(R.id.dealer_post_city)).getText().toString());
        error.findViewById(R.id.navigate).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().matches("google.navigation:q=53\\.54\\d*,9\\.98\\d*"));

        // Freeing the slots lets the retry from the dialog succeed and show the success dialog.
        host.server.yoda().bookings().removeAll(taken);
        Host.idle();
        error.findViewById(R.id.retry).performClick();
        Host.await(() -> activity.getFragmentManager().findFragmentByTag("YodaSuccessDialogFragment") != null);
    }

    @Test
    public void wizardWaitsForProfileWhenTranslationsAndTransportFail() throws Exception {
        AtomicInteger failed = new AtomicInteger();
        // Every translations or transport request throws, and each one is counted in failed.
        BackendRequestHandler.setOkHttpClient(BackendRequestHandler.getClient().newBuilder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            if (path.startsWith("/yoda/translations") || path.startsWith("/yoda/transport")) {
                failed.incrementAndGet();
                throw new IOException("unreachable");
            }
            return chain.proceed(chain.request());
        }).build());
        YodaActivity activity = host.launch(new Intent(Host.app(), YodaActivity.class).putExtra(YodaActivity.DEALER_ID, 1L).putExtra(YodaActivity.VIN, VIN));
        // While signed out only the first failing request has run, and no step shows, so the
        // position is -1.
        Host.await(() -> failed.get() == 1);
        Host.idle();
        assertEquals(-1, activity.getCurrentPosition());

        // After sign-in the second failure arrives, yet the calendar still opens at position 0,
        // and the line has four entries because transport is left out.
        signIn(host, null);
        Host.await(() -> failed.get() == 2);
        await(activity, YodaCalendarFragment.class);
        Host.idle();
        assertEquals(0, activity.getCurrentPosition());
        assertEquals(4, activity.line.getChildCount());
    }

    @Test
    public void anEmptyTransportAnswerStillOpensTheCalendar() throws Exception {
        // Transport answers 200 with an empty JSON body, and the calendar must still open with
        // four line entries.
        BackendRequestHandler.setOkHttpClient(BackendRequestHandler.getClient().newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().startsWith("/yoda/transport")
                        ? new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                                .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), "")).build()
                        : chain.proceed(chain.request())).build());
        YodaActivity activity = wizard();
        await(activity, YodaCalendarFragment.class);
        assertEquals(4, activity.line.getChildCount());
    }

    @Test
    public void nextOnAProfileThatFailedToLoadStaysOnTheStep() throws Exception {
        YodaActivity activity = wizard();
        YodaCalendarFragment calendar = await(activity, YodaCalendarFragment.class);
        pickDay(calendar);
        // This client is installed after the calendar has loaded, so only the profile reads made
        // from now on fail.
        BackendRequestHandler.setOkHttpClient(BackendRequestHandler.getClient().newBuilder().addInterceptor(chain -> {
            if ("GET".equals(chain.request().method()) && chain.request().url().encodedPath().startsWith("/profile/users")) {
                throw new IOException("unreachable");
            }
            return chain.proceed(chain.request());
        }).build());
        calendar.morning.findViewById(R.id.morning_button).performClick();
        await(activity, YodaTransportFragment.class).getView().findViewById(R.id.button_next).performClick();

        YodaProfileFragment profile = await(activity, YodaProfileFragment.class);
        // The snackbar shows that the profile failed to load; even with every field filled, next
        // keeps the profile step in the frame.
        Host.await(() -> activity.findViewById(R.id.snackbar_action) != null);
        profile.firstName.setText("Alex");
        profile.lastName.setText("Muster");
        profile.mobile.setText("+49401234567");
        profile.salutationTabs.getChildAt(1).performClick();
        profile.getView().findViewById(R.id.next).performClick();
        Host.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_frame) instanceof YodaProfileFragment);
    }

    YodaActivity wizard() throws Exception {
        // A bare activity serves as the place the sign-in starts from, so signIn starts the
        // sign-in itself.
        signIn(host, Robolectric.buildActivity(Activity.class).setup().get());
        return host.launch(new Intent(Host.app(), YodaActivity.class).putExtra(YodaActivity.DEALER_ID, 1L).putExtra(YodaActivity.VIN, VIN));
    }

    /** Signs in as the app does: LoginActivity's web client takes the sign-in service's redirect. */
    public static void signIn(Host host, Activity from) throws Exception {
        // When from is null, the screen under test must already have started LoginActivity.
        if (from != null) LoginHandler.login(from, null);
        LoginActivity login = host.launch(next());
        WebView web = (WebView) login.findViewById(R.id.web_view);
        // The sign-in page is fetched without following redirects, and its Location header is
        // handed to the client, as the WebView would do.
        String location = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute().header("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        // The wait covers both the loaded user and the signed-in state, and idling afterwards lets
        // the listeners' posted work run.
        Host.await(() -> LoginHandler.getMe() != null && LoginHandler.isLoggedIn());
        Host.idle();
    }

    /** The next activity started by class name (started views of links and settings skipped). */
    static Intent next() {
        Intent intent;
        // Started intents without a component, such as views of links, are skipped until one named
        // by class comes up.
        do intent = shadowOf(Host.app()).getNextStartedActivity(); while (intent.getComponent() == null);
        return intent;
    }

    /** Waits for the month and its first free day; a month without one moves on to the next. */
    static void pickDay(YodaCalendarFragment calendar) throws Exception {
        Host.await(() -> calendar.months.size() > 0);
        // If the first month has no free day, currentDay stays null; the calendar moves on one
        // month, and the wait runs again.
        if (calendar.currentDay == null) calendar.calendarView.goToNext();
        Host.await(() -> calendar.currentDay != null);
    }

    void take(LocalDate date, String type, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject booking = new JsonObject();
            booking.addProperty("dealershipId", "DEUV10001");
            booking.addProperty("date", date.toString());
            booking.addProperty("type", type);
            taken.add(booking);
            // Each booking also goes into taken, so free() removes it after the test.
            host.server.yoda().bookings().add(booking);
        }
    }

    static CalendarDay day(LocalDate date) {
        // CalendarDay counts months from 0 while LocalDate counts from 1, so a March date (3)
        // becomes 2.
        return CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    static android.app.Dialog dialog(Activity activity, String tag) {
        // The tag must name a DialogFragment that has been added, and its shown Dialog is
        // returned.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F await(Activity activity, Class<F> type) throws Exception {
        // The wait checks the fragment's type, so the cast below holds for the fragment that is
        // then read again.
        Host.await(() -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.fragment_frame)));
        return (F) activity.getFragmentManager().findFragmentById(R.id.fragment_frame);
    }
}

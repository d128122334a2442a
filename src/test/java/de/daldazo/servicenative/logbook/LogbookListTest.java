/*
 * Exercises the logbook's trip list, detail screen and monthly CSV exports against rows inserted
 * straight into LogbookProvider through the content resolver. Each test writes private trips with
 * trip, then launches the list activity or builds an exporter, and reads the result back from the
 * RecyclerView rows, the provider or the exported lines. A gap between one trip's goal mileage and
 * the next trip's start mileage shows up as an extra row and as an export line. Saving in the
 * detail screen runs on a thread of its own, so those tests poll with short sleeps until the
 * provider or list shows the change.
 */
package de.daldazo.servicenative.logbook;

import static de.daldazo.servicenative.logbook.LogbookTripTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.export.CSVExporter;
import de.daldazo.servicenative.logbook.export.RefuelCsvExport;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp", shadows = {LogbookTripTest.Places.class, LogbookTripTest.Launcher.class})
public class LogbookListTest {
    @Rule public Host host = new Host();

    @Before
    public void setUp() {
        LogbookTripTest.inline();
    }

    /** Three trips: 1000-1050 and 1050-1080 on 3 May, 1100-1120 on 4 May, so 20 km are missing. */
    private RecyclerView threeTrips() {
        // The first two trips join at 1050 km, while the second ends at 1080 and the third starts
        // at 1100, which leaves the 20 km gap.
        trip(at(2023, Calendar.MAY, 3, 8, 0), 1000, 50, "Home", "Office");
        trip(at(2023, Calendar.MAY, 3, 14, 5), 1050, 30, "Office", "Fair, Hall 2");
        trip(at(2023, Calendar.MAY, 4, 9, 0), 1100, 20, "Depot", "Home");
        Activity list = host.launch(new Intent(Host.app(), LogbookListActivity.class));
        return list.findViewById(R.id.logbook_list);
    }

    @Test
    public void theListShowsDaysTripsAndGapsAndDeletes() {
        RecyclerView rows = threeTrips();
        // 4 May, 1100-1120, 3 May, the gap, 1050-1080, 1000-1050
        assertEquals(6, rows.getAdapter().getItemCount());
        // Row 1 is the newest trip: 1100 plus 20 driven gives its 1120 km goal, and the stored
        // current mileage equals that highest goal.
        assertEquals("1120 km", rowText(rows, 1, R.id.logbook_adapter_goal_km));
        assertEquals("20 km missing", rowText(rows, 3, R.id.logbook_km_missing));
        assertEquals("Office", rowText(rows, 4, R.id.logbook_adapter_start_name));
        assertEquals(1120, LogbookUtils.getPrefs(Host.app()).getInt(LogbookUtils.KEY_CURRENT_KM, 0));

        // Deleting the only trip of 4 May also drops that day's header and the gap, since no later
        // trip follows 1080, leaving one header and two trips; the current mileage falls back to
        // 1080.
        row(rows, 1).findViewById(R.id.delete).performClick();
        Host.idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(2, count(LogbookProvider.TRACKS_URI));
        assertEquals(1080, LogbookUtils.getPrefs(Host.app()).getInt(LogbookUtils.KEY_CURRENT_KM, 0));
    }

    @Test
    public void aGapOpensANewTripThatFillsIt() throws Exception {
        RecyclerView rows = threeTrips();
        // The gap row's add button opens a detail screen prefilled from its neighbours: start at
        // the 1080 end of the earlier trip, goal at the 1100 start of the later one, 20 km driven,
        // and the earlier trip's goal name, with its comma turned into a line break, as start
        // address.
        row(rows, 3).findViewById(R.id.logbook_add_new_bottom).performClick();
        Activity detail = host.follow();
        assertEquals("1080", text(detail, R.id.logbook_detail_start_mileage));
        assertEquals("1100", text(detail, R.id.logbook_detail_goal_mileage));
        assertEquals("20km", text(detail, R.id.logbook_detail_driven_km));
        assertEquals("Fair\nHall 2", text(detail, R.id.logbook_detail_start_address));
        assertEquals("Depot", text(detail, R.id.logbook_detail_goal_address));

        detail.onBackPressed();
        // saved on a thread of its own; the list then holds the new trip where the gap was
        for (int i = 0; i < 100 && rows.getAdapter().getItemViewType(3) != 0; i++) {
            Thread.sleep(20);
            Host.idle();
        }
        assertEquals("1100 km", rowText(rows, 3, R.id.logbook_adapter_goal_km));
        // The provider now holds the three original trips plus the one that fills the gap.
        assertEquals(4, count(LogbookProvider.TRACKS_URI));
    }

    @Test
    public void aTripIsEditedInTheDetailScreen() throws Exception {
        ContentValues refuel = new ContentValues();
        refuel.put("mileage", 1070);
        refuel.put("liter", 25.5);
        // Mileage 1070 lies inside the 1050 to 1080 trip at row 4, which is the trip opened below
        // and where the refuel is shown.
        Host.app().getContentResolver().insert(LogbookProvider.REFUELS_URI, refuel);
        RecyclerView rows = threeTrips();
        row(rows, 4).findViewById(R.id.background).performClick();
        Activity detail = host.follow();
        assertEquals("30km", text(detail, R.id.logbook_detail_driven_km));
        assertEquals("25.50 l", text(detail, R.id.logbook_detail_current_refuel));

        detail.findViewById(R.id.logbook_detail_start_time).performClick();
        // Peeked rather than taken, so the rule can still follow it, and kept to hand the edit
        // screen's result back to the detail screen.
        Intent editIntent = shadowOf(Host.app()).peekNextStartedActivity();
        Activity edit = host.follow();
        // The edit screen opens on the second trip's 14:05 start time.
        assertEquals("14:05", text(edit, R.id.time));
        LogbookTripTest.business(edit, "Trade fair");
        edit.onBackPressed();
        // Delivers the edit result to the detail screen as the answer to the original request; the
        // new purpose shows and the refuel stays shown afterwards.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Trade fair", text(detail, R.id.logbook_detail_usage));
        assertEquals("25.50 l", text(detail, R.id.logbook_detail_current_refuel));

        ((TextView) detail.findViewById(R.id.logbook_detail_goal_mileage)).setText("1075");
        detail.onBackPressed();
        String purpose = null;
        // The stored purpose is polled for up to about two seconds, since the save runs on its own
        // thread.
        for (int i = 0; i < 100 && !"Trade fair".equals(purpose); i++) {
            Thread.sleep(20);
            purpose = column("purpose", "start_km = 1050");
        }
        assertEquals("25", column("driven_km", "start_km = 1050"));
        assertEquals("0", column("private_usage", "start_km = 1050"));
    }

    @Test
    public void aChosenMonthIsExportedAndShared() throws Exception {
        trip(at(2023, Calendar.JANUARY, 31, 12, 0), 100, 10, "A", "B");
        trip(at(2023, Calendar.FEBRUARY, 1, 12, 0), 110, 10, "B", "C");
        trip(at(2023, Calendar.MARCH, 1, 12, 0), 120, 10, "C", "D");
        // Gives ACTION_SEND of text/csv an app to resolve to; the started intent then carries the
        // share intent in EXTRA_INTENT, read below.
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/csv"),
                LogbookRefuelTest.app("mail"));
        Activity list = host.launch(new Intent(Host.app(), LogbookListActivity.class));

        list.findViewById(R.id.export_button).performClick();
        // Any time in February selects that month; only the 1 February trip falls inside, so the
        // file holds a header and one line.
        LogbookRefuelTest.pick(at(2023, Calendar.FEBRUARY, 1, 0, 0));

        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri csv = share.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> lines = Files.readAllLines(new File(csv.getPath()).toPath());
        assertEquals(2, lines.size());
        // The first 11 characters are skipped; the rest holds 110 to 120, 10 km driven, the goal
        // name and the private marker.
        assertEquals("110;120;10;C;Private;;", lines.get(1).substring(11));
    }

    /** Trips of the first and last day of December count, those of the months around don't; gaps between them are reported. */
    @Test
    public void aMonthsExportHoldsThatMonthsTripsAndRefuelsOnly() throws Exception {
        // Trips on 30 November and 1 January lie just outside December; the 1 December trip ends
        // at 1040 and the 31 December one starts at 1055.
        trip(at(2023, Calendar.NOVEMBER, 30, 12, 0), 900, 100, "A", "B");
        trip(at(2023, Calendar.DECEMBER, 1, 7, 0), 1000, 40, "B", "C");
        trip(at(2023, Calendar.DECEMBER, 31, 23, 0), 1055, 5, "D", "E");
        trip(at(2024, Calendar.JANUARY, 1, 12, 0), 1060, 10, "E", "F");
        for (Calendar day : new Calendar[] {at(2023, Calendar.NOVEMBER, 30, 0, 0), at(2023, Calendar.DECEMBER, 1, 0, 0),
                at(2023, Calendar.DECEMBER, 31, 0, 0), at(2024, Calendar.JANUARY, 1, 0, 0)}) {
            ContentValues refuel = new ContentValues();
            refuel.put("date", day.getTimeInMillis());
            // The mileage is the day of the year, 334, 335, 365 and 1, so each exported line shows
            // which day it came from.
            refuel.put("mileage", day.get(Calendar.DAY_OF_YEAR));
            refuel.put("liter", 40.5);
            refuel.put("price_liter", 1.799);
            refuel.put("total_price", 72.86);
            Host.app().getContentResolver().insert(LogbookProvider.REFUELS_URI, refuel);
        }
        // picked in the afternoon
        List<String> trips = lines(new CSVExporter(Host.app(), at(2023, Calendar.DECEMBER, 7, 15, 30)));
        // Header, the 1000 to 1040 trip, a 15 km gap line for 1040 to 1055, and the 1055 to 1060
        // trip; the November and January trips are left out.
        assertEquals(4, trips.size());
        assertEquals("1000;1040;40", trips.get(1).substring(11, 23));
        assertEquals("1040;1055;15;;;;15 km missing", trips.get(2).substring(11));
        assertEquals("1055;1060;5", trips.get(3).substring(11, 22));

        List<String> refuels = lines(new RefuelCsvExport(Host.app(), at(2023, Calendar.DECEMBER, 7, 15, 30)));
        // Only the refuels of 1 and 31 December, mileages 335 and 365, follow the header, with
        // liters written to two decimals.
        assertEquals(3, refuels.size());
        assertEquals("335;40.50;1.799;72.86;", refuels.get(1).substring(11));
        assertEquals("365;40.50;1.799;72.86;", refuels.get(2).substring(11));
    }

    /** East of UTC, a trip just after midnight is filed under the new local day. */
    @Test
    public void aTripJustAfterMidnightIsFiledUnderThatDay() {
        TimeZone zone = TimeZone.getDefault();
        // loaded first, so that its time formatters keep the zone of the other tests
        LogbookUtils.getJulianDay(0);
        // Berlin is two hours ahead of UTC in May, so a 00:30 start on 4 May is 22:30 UTC on 3
        // May; at builds its calendar in this new default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            trip(at(2023, Calendar.MAY, 4, 0, 30), 1000, 50, "Home", "Office");
            RecyclerView rows = host.launch(new Intent(Host.app(), LogbookListActivity.class)).findViewById(R.id.logbook_list);
            assertTrue(rowText(rows, 0, R.id.list_header).endsWith("04.05.2023"));
        } finally {
            // The default zone is restored even when an assertion fails, since it is shared by
            // every later test in the same JVM.
            TimeZone.setDefault(zone);
        }
    }

    // Writes the export into memory, decodes it as UTF-8 and splits on CRLF; split drops trailing
    // empty strings, so a final line break adds no empty line.
    private static List<String> lines(de.daldazo.servicenative.utils.StreamWritable export) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        export.writeToStream(out);
        List<String> lines = new ArrayList<>();
        for (String line : out.toString("UTF-8").split("\r\n")) {
            lines.add(line);
        }
        return lines;
    }

    // Month is a zero-based Calendar constant, and the calendar uses the default time zone in
    // force when this is called.
    static Calendar at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute);
    }

    /** A private trip of that start time that ends an hour later. */
    static void trip(Calendar start, int startKm, int drivenKm, String from, String to) {
        ContentValues trip = new ContentValues();
        // The julian_day is derived from the start time at the moment of insertion, so it follows
        // whatever default zone is set then.
        trip.put("julian_day", LogbookUtils.getJulianDay(start.getTimeInMillis()));
        trip.put("start_time", start.getTimeInMillis());
        trip.put("goal_time", start.getTimeInMillis() + 3600000);
        trip.put("start_km", startKm);
        trip.put("driven_km", drivenKm);
        trip.put("start_name", from);
        trip.put("goal_name", to);
        trip.put("private_usage", 1);
        Host.app().getContentResolver().insert(LogbookProvider.TRACKS_URI, trip);
    }

    private static View row(RecyclerView rows, int position) {
        // Works only for positions the list has laid out and bound to a view holder.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    static int count(Uri uri) {
        // Only the id column is queried, since just the row count matters, and the cursor is
        // closed before returning.
        Cursor cursor = Host.app().getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static String column(String name, String where) {
        // The where text goes in as a raw selection without arguments and only the first matching
        // row is read; numbers come back as strings, such as "25".
        Cursor cursor = Host.app().getContentResolver().query(LogbookProvider.TRACKS_URI, new String[] {name}, where, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    static void click(View root, String text) {
        // Depth first over the view tree, clicking every Button whose text equals the given one,
        // so several matches are all clicked and no match does nothing.
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}

/*
 * Covers entering, editing, deleting and exporting refuels, checking the stored rows in
 * LogbookProvider's refuel table after each screen is left with back. Refuels come either from the
 * refuel screen, reached from the main or list screen, or are inserted directly through the
 * content resolver. The helpers pick a date in the DateSlider dialog, register an app that
 * resolves the intents the screens start, and read back the single stored refuel. Decimal input is
 * typed with commas, and the export test reads the CSV file behind the shared stream URI.
 */
package de.daldazo.servicenative.logbook;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static de.daldazo.servicenative.logbook.LogbookListTest.at;
import static de.daldazo.servicenative.logbook.LogbookListTest.count;
import static de.daldazo.servicenative.logbook.LogbookTripTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.logbook.content.LogbookProvider;
import de.daldazo.servicenative.logbook.service.LogbookService;
import de.daldazo.servicenative.logbook.utils.LogbookUtils;

import net.wissenswerft.widgets.dateslider.DateSlider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LogbookTripTest.Places.class, LogbookTripTest.Launcher.class})
public class LogbookRefuelTest {
    @Rule public Host host = new Host();

    @Before
    public void setUp() {
        LogbookTripTest.inline();
    }

    @Test
    public void aRefuelIsEnteredFromTheHomeScreen() {
        shadowOf(Host.app()).grantPermissions(ACCESS_COARSE_LOCATION);
        // The warning flag is preset and the current mileage is set to 2000, which the refuel
        // screen then shows as its prefilled mileage.
        LogbookUtils.getPrefs(Host.app()).edit().putBoolean("logbook.WARNING_SHOWN", true)
                .putInt(LogbookUtils.KEY_CURRENT_KM, 2000).apply();
        // LogbookService is made bindable through the rule before the main screen launches.
        host.bindable(LogbookService.class);
        Activity main = host.launch(new Intent(Host.app(), LogbookMainActivity.class));
        main.findViewById(R.id.logbook_refuel_btn).performClick();
        Activity refuel = host.follow();
        assertEquals("2000", text(refuel, R.id.logbook_refuel_mileage_edit));
        // Values are typed with a decimal comma; the stored row must hold 40.5, 1.799 and 72.86.
        type(refuel, R.id.logbook_refuel_liter_edit, "40,5");
        type(refuel, R.id.logbook_refuel_price_liter_edit, "1,799");
        type(refuel, R.id.logbook_refuel_total_price_edit, "72,86");
        refuel.findViewById(R.id.logbook_refuel_date_edit).performClick();
        pick(at(2023, Calendar.APRIL, 1, 0, 0));
        // Leaving with back saves the refuel; once one exists the main screen shows its refuel
        // list button.
        refuel.onBackPressed();
        Host.idle();

        ContentValues row = onlyRefuel();
        assertEquals(2000, (int) row.getAsInteger("mileage"));
        assertEquals(40.5, row.getAsDouble("liter"), 0);
        assertEquals(1.799, row.getAsDouble("price_liter"), 0);
        assertEquals(72.86, row.getAsDouble("total_price"), 0);
        assertEquals(at(2023, Calendar.APRIL, 1, 0, 0).getTimeInMillis(), (long) row.getAsLong("date"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logbook_refuel_list_btn).getVisibility());
    }

    @Test
    public void aPriceWithTwoSeparatorsDoesNotLoseTheRefuel() {
        // The mileage comes from the REFUEL_MILEAGE extra rather than from preferences.
        Activity refuel = host.launch(new Intent(Host.app(), LogbookRefuelActivity.class).putExtra(LogbookRefuelActivity.REFUEL_MILEAGE, 2000));
        type(refuel, R.id.logbook_refuel_liter_edit, "40,5");
        // A total with both a thousands point and a decimal comma must not stop the liter and
        // mileage from being stored.
        type(refuel, R.id.logbook_refuel_total_price_edit, "1.234,56");
        refuel.onBackPressed();
        Host.idle();
        assertEquals(40.5, onlyRefuel().getAsDouble("liter"), 0);
        assertEquals(2000, (int) onlyRefuel().getAsInteger("mileage"));
    }

    @Test
    public void aReceiptPhotoIsShownAndKeptOnEdit() throws Exception {
        // A one-byte file named 1.png in the app's external logbook directory serves as the
        // receipt photo.
        File photo = new File(Host.app().getExternalFilesDir("logbook"), "1.png");
        Files.write(photo.toPath(), new byte[] {1});
        ContentValues refuel = new ContentValues();
        refuel.put("image_path", photo.getPath());
        refuel.put("liter", 20.0);
        Host.app().getContentResolver().insert(LogbookProvider.REFUELS_URI, refuel);
        RecyclerView rows = host.launch(new Intent(Host.app(), LogbookRefuelListActivity.class)).findViewById(R.id.logbook_refuel_list);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.background).performClick();
        Activity edit = host.follow();
        Host.idle();
        // The liter value inserted through the provider is shown as 20.0.
        assertEquals("20.0", text(edit, R.id.logbook_refuel_liter_edit));

        // Registers a gallery for viewing the photo's file URI as an image, so clicking the photo
        // starts an intent carrying that URI.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/*");
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(view, app("gallery"));
        edit.findViewById(R.id.refuel_image).performClick();
        assertEquals(view.getData(), shadowOf(Host.app()).getNextStartedActivity().getData());
        type(edit, R.id.logbook_refuel_liter_edit, "21");
        edit.onBackPressed();
        Host.idle();
        assertEquals(21.0, onlyRefuel().getAsDouble("liter"), 0);
        // Changing the liter to 21 keeps the stored image path.
        assertEquals(photo.getPath(), onlyRefuel().getAsString("image_path"));
    }

    @Test
    public void theRefuelListDeletesAndExportsAMonth() throws Exception {
        for (int day : new int[] {1, 2, 30}) {
            ContentValues refuel = new ContentValues();
            refuel.put("date", at(2023, Calendar.APRIL, day, 0, 0).getTimeInMillis());
            refuel.put("mileage", 100 * day);
            refuel.put("liter", 30.0 + day);
            // A price of -1 is exported as an empty field, as the expected lines below show.
            refuel.put("price_liter", -1);
            refuel.put("total_price", -1);
            Host.app().getContentResolver().insert(LogbookProvider.REFUELS_URI, refuel);
        }
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/csv"), app("mail"));
        Activity list = host.launch(new Intent(Host.app(), LogbookRefuelListActivity.class));
        RecyclerView rows = list.findViewById(R.id.logbook_refuel_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Position 0 is the newest refuel, 30 April with 30 plus 30 liters, so it reads 60.00 l.
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("60.00 l", ((TextView) newest.findViewById(R.id.logbook_refuel_list_item_liter)).getText().toString());
        newest.findViewById(R.id.delete).performClick();
        Host.idle();
        assertEquals(2, count(LogbookProvider.REFUELS_URI));
        assertEquals(2, rows.getAdapter().getItemCount());

        list.findViewById(R.id.export_button).performClick();
        // Exporting April leaves the header and the 1 and 2 April refuels, mileages 100 and 200
        // with 31 and 32 liters, the deleted one gone.
        pick(at(2023, Calendar.APRIL, 1, 0, 0));
        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<String> lines = Files.readAllLines(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        assertEquals(3, lines.size());
        assertEquals("100;31.00;;;", lines.get(1).substring(11));
        assertEquals("200;32.00;;;", lines.get(2).substring(11));
    }

    /** Picks the time in the date slider that shows and confirms it. */
    static void pick(Calendar time) {
        // The cast throws if the latest dialog is not a DateSlider; idling after the click runs
        // queued main-thread work before the caller checks results.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DateSlider) picker).setTime(time);
        LogbookListTest.click(picker.getWindow().getDecorView(), Host.app().getString(android.R.string.ok));
        Host.idle();
    }

    static ResolveInfo app(String name) {
        // A minimal resolve result with the same text as package and activity name, enough for the
        // package manager to offer an app for an intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = name;
        app.activityInfo.name = name;
        return app;
    }

    // Sets the text directly, with no key events, on a view that must be a TextView.
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static ContentValues onlyRefuel() {
        // Reads every column of the refuel table, fails unless exactly one row exists, then copies
        // that row into ContentValues.
        Cursor cursor = Host.app().getContentResolver().query(LogbookProvider.REFUELS_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        cursor.close();
        return values;
    }
}

/*
 * Robolectric tests of the garage list. It shows the active car first with its star and starts the
 * edit screen with the car's id and a num_cars count. A swipe exposes a row's delete button, and
 * deleting the active car moves "active" to the next car or clears it. insertCar and prefs are
 * shared with the edit-screen tests. Since the list loads off the main thread, awaitRows polls and
 * idles until every adapter item is laid out.
 */
package de.daldazo.servicenative.mycar;

import static de.daldazo.servicenative.assistance.BreakdownAssistanceTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.daldazo.servicenative.Host;
import de.daldazo.servicenative.R;
import de.daldazo.servicenative.content.CarsContentProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCarEntryListActivityTest {
    @Rule public Host host = new Host();

    static long insertCar(String name, String commercial) {
        Car car = new Car();
        car.name = name;
        car.commercial = commercial;
        ContentResolver resolver = Host.app().getContentResolver();
        // The new row's id is parsed from the last path segment of the URI returned by insert.
        return Long.parseLong(resolver.insert(CarsContentProvider.CONTENT_URI, car.toContentValues()).getLastPathSegment());
    }

    static SharedPreferences prefs() {
        return Host.app().getSharedPreferences("SHARED_PREFERENCE_FILE", Context.MODE_PRIVATE);
    }

    private MyCarEntryListActivity openGarage() {
        MyCarEntryListActivity garage = host.launch(new Intent(Host.app(), MyCarEntryListActivity.class));
        awaitRows(garage);
        return garage;
    }

    private static void awaitRows(MyCarEntryListActivity garage) {
        // Polls at most 200 × 10 ms, about 2 s, and stops as soon as every adapter item has a
        // laid-out child.
        for (int i = 0; i < 200 && garage.recyclerView.getChildCount() < garage.recyclerView.getAdapter().getItemCount(); i++) {
            SystemClock.sleep(10);
            Host.idle();
        }
    }

    @Test
    public void listsTheActiveCarFirstWithItsStarAndOpensCarsForEditing() {
        insertCar("First", "P");
        long active = insertCar("Second", "C");
        prefs().edit().putLong("SP_KEY_ACTIVE_CAR_ID", active).commit();

        MyCarEntryListActivity garage = openGarage();
        RecyclerView list = garage.recyclerView;
        // Two cars give three items; the third row, used below, holds the add-car button.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Second", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.favorite).getVisibility());
        // Only the active car's row shows the star; other rows keep it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.favorite).getVisibility());

        click(first.findViewById(R.id.background));
        Intent edit = shadowOf(garage).getNextStartedActivity();
        assertEquals(MyCarEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(active, edit.getLongExtra("id", -1));
        // Editing the active car sends its id and num_cars 2.
        assertEquals(2, edit.getIntExtra("num_cars", 0));

        click(list.getChildAt(2).findViewById(R.id.add_car));
        Intent add = shadowOf(garage).getNextStartedActivity();
        assertFalse(add.hasExtra("id"));
        // The add-car row sends no id and num_cars 3.
        assertEquals(3, add.getIntExtra("num_cars", 0));
    }

    @Test
    public void swipingARowOpensItsDeleteAndDeletingTheActiveCarMakesTheNextOneActive() {
        long active = insertCar("First", "P");
        long other = insertCar("Second", "P");
        prefs().edit().putLong("SP_KEY_ACTIVE_CAR_ID", active).commit();
        MyCarEntryListActivity garage = openGarage();

        View row = garage.recyclerView.getChildAt(0);
        swipeLeft(garage.recyclerView, row);
        // The swipe pins the first row's id, the active car, which exposes its delete button.
        assertEquals(active, garage.adapter.pinnedId);
        click(row.findViewById(R.id.delete));

        // Deleting the active car at once makes the remaining car active.
        assertEquals(other, prefs().getLong("SP_KEY_ACTIVE_CAR_ID", -1));
        // The loader reloads the list off the main thread.
        for (int i = 0; i < 200 && garage.recyclerView.getAdapter().getItemCount() != 2; i++) {
            SystemClock.sleep(10);
            Host.idle();
        }
        assertEquals(2, garage.recyclerView.getAdapter().getItemCount());

        // Deleting the only car left forgets the active car.
        garage.onDeleteClick(garage.cars.get(0));
        assertFalse(prefs().contains("SP_KEY_ACTIVE_CAR_ID"));
        Cursor cursor = Host.app().getContentResolver().query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /** A finger drag to the left across most of the row, as the swipe manager sees it. */
    private static void swipeLeft(RecyclerView list, View row) {
        // Every event shares this down time, so the list sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, each shift the finger by 6 % of the row width; starting at
            // 80 %, the finger ends near 20 %.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.06f, y, 0));
        }
        // The finger lifts 60 % of the width to the left, far enough to pin the row open instead
        // of letting it spring back.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - row.getWidth() * 0.6f, y, 0));
        for (int i = 0; i < 100 && list.getItemAnimator() != null && list.isAnimating(); i++) {
            SystemClock.sleep(10);
            Host.idle();
        }
        // After the animations stop, one more second of looper time lets any pending settle run
        // before the delete button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}

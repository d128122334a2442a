package de.daldazo.servicenative.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import de.daldazo.servicenative.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarsContentProviderTest {
    @Rule public Host host = new Host();

    @Test
    public void insertReplacesTheCarWithTheSameId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues car = new ContentValues();
        car.put(CarsContentProvider.KEY_ID, 7);
        car.put(CarsContentProvider.KEY_VIN, "WVWZZZ1KZAW000001");
        resolver.insert(CarsContentProvider.CONTENT_URI, car);
        car.put(CarsContentProvider.KEY_VIN, "WVWZZZ1KZAW000002");
        resolver.insert(CarsContentProvider.CONTENT_URI, car);

        Cursor cursor = resolver.query(CarsContentProvider.CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("WVWZZZ1KZAW000002", cursor.getString(cursor.getColumnIndex(CarsContentProvider.KEY_VIN)));
        cursor.close();
    }
}

/*
 * After the host has run the import services, queries each content provider by URI and compares
 * titles in order, or row counts, with the data the local server serves. It then checks that no
 * error broadcast was sent during the imports.
 */
package de.daldazo.servicenative.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.daldazo.servicenative.Host;

@RunWith(RobolectricTestRunner.class)
public class ImportServicesTest {
    @Rule public Host host = new Host();

    /** The imports the app starts fill their tables from the local server's answers for this country and language. */
    @Test
    public void importsFillTheirTablesFromTheServer() {
        // The imports run before any query is made.
        host.runServices();
        ContentResolver resolver = Host.app().getContentResolver();

        // Only rows of type symbol, in cursor order.
        assertEquals(listOf("Oil pressure", "Coolant", "Tyre pressure"),
                column(resolver, "content://de.daldazo.service.items/items", "type = 'symbol'", "title"));
        // Pickup is sold in South Africa only.
        assertEquals(listOf("City", "Compact", "Compact Estate", "Saloon", "Van", "Small Van"),
                column(resolver, "content://de.daldazo.service.items/models", null, "title"));
        assertEquals(listOf("Winter check", "New opening hours"),
                column(resolver, "content://de.daldazo.service.items/news", null, "title"));
        // Only the number of rows is checked for these tables.
        assertEquals(5, column(resolver, "content://de.daldazo.service.partners/partners", null, "name").size());
        assertEquals(3, column(resolver, "content://de.daldazo.service.faqs/faqs", null, "question").size());
        assertEquals(2, column(resolver, "content://de.daldazo.service.diesel_news/diesel_news", null, "url").size());
        List<Intent> broadcasts = shadowOf(Host.app()).getBroadcastIntents();
        // Every broadcast sent during the run is checked, not just the last.
        for (Intent intent : broadcasts) assertTrue(intent.getAction(), !"de.daldazo.servicenative.ERROR".equals(intent.getAction()));
    }

    /**
     * Collects the named column of each row in cursor order, so comparing lists also checks the
     * order.
     */
    private static List<String> column(ContentResolver resolver, String uri, String selection, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, selection, null, null)) {
            while (cursor.moveToNext()) values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        return values;
    }

    /**
     * List equality compares element by element in order with the result of column.
     */
    private static List<String> listOf(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) list.add(value);
        return list;
    }
}

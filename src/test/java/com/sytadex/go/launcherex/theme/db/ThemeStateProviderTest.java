/*
 * Reads and writes the theme-state provider through a ContentResolver, at paths themestate,
 * themestate/style and config under one authority. row() builds the values, with the value column
 * named by the caller, and count() returns the total rows at a path. The second test goes through
 * ConfigDao and checks both what it returns and the raw text it leaves in the config table.
 */
package com.sytadex.go.launcherex.theme.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme-state provider as a host app reads it, and ConfigDao over it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStateProviderTest {
    static final String BASE = "content://com.evrotia.goscreenlock.bigtheme.colorfuldays.ThemeStateProvider/";

    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The state is stored as text through String.valueOf, whatever its type.
     */
    static ContentValues row(int id, String value, Object state) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put(value, String.valueOf(state));
        return v;
    }

    int count(String path) {
        Cursor c = resolver.query(Uri.parse(BASE + path), null, null, null, null);
        // The try/finally closes the cursor even when getCount throws.
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void hostsReadStatesStylesAndConfig() {
        resolver.insert(Uri.parse(BASE + "themestate"), row(20001, "state", 1));
        resolver.insert(Uri.parse(BASE + "themestate"), row(7, "state", 0));
        resolver.insert(Uri.parse(BASE + "themestate/style"), row(7, "style", 2));
        resolver.insert(Uri.parse(BASE + "config"), row(3, "config_state", 4));
        // Ids 20001 and 7 make two rows; the style and config inserts do not count toward
        // themestate.
        assertEquals(2, count("themestate"));
        assertEquals(1, count("themestate/style"));
        assertEquals(1, count("config"));
        // delete reports one removed row, the one with id 7.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "themestate"), "id=?", new String[] { "7" }));
        assertEquals(1, count("themestate"));
    }

    @Test
    public void configDaoRoundTripsAndKeepsIdFiveEncrypted() {
        ConfigDao dao = new ConfigDao(RuntimeEnvironment.getApplication());
        // An id with no row reads as 0.
        assertEquals(0, dao.getConfigState(3));
        dao.saveConfigState(3, 7);
        dao.saveConfigState(3, 9); // replaces, does not add
        assertEquals(9, dao.getConfigState(3));
        // Two saves for id 3 still leave one row.
        assertEquals(1, count("config"));

        dao.saveConfigState(5, 1);
        assertEquals(1, dao.getConfigState(5));
        Cursor c = resolver.query(Uri.parse(BASE + "config"), null, "id=?", new String[] { "5" }, null);
        c.moveToFirst();
        String stored = c.getString(c.getColumnIndex("config_state"));
        c.close();
        // For id 5 the raw stored text is neither "true" nor "1", although the DAO returns 1.
        assertNotEquals("true", stored);
        assertNotEquals("1", stored);
        dao.saveConfigState(5, 0);
        assertEquals(0, dao.getConfigState(5));
    }
}

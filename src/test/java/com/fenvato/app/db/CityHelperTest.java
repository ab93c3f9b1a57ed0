/*
 * Checks that CityDBUtil replaces an unusable database file on the device with the bundled copy.
 * It then checks that CityHelper can list the child areas of one province from the `area` table of
 * that copy.
 */
package com.fenvato.app.db;

import android.content.Context;
import android.database.Cursor;

import com.fenvato.app.util.CityDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CityHelperTest {

    /** An old copy on the device is replaced by the bundled one, which lists Guangdong's cities. */
    @Test
    public void copiesBundledDbAndListsCitiesOfProvince() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = ctx.getDatabasePath(CityDBUtil.DB_NAME);
        // Garbage bytes at the database path stand in for an outdated copy. The query below can
        // only succeed if the copy replaced this file.
        Files.write(file.toPath(), "stale".getBytes());
        CityDBUtil.getInstance(ctx).copyDatabaseFile(ctx, true);

        // The distinct flag is true and the where clause is raw SQL built by string concatenation.
        // Only the id column is read below.
        Cursor cursor = new CityHelper(ctx).open().findList(true, "area", new String[] { "id", "name", "type", "parent_id" },
                " parent_id = " + "440000", null, null, null, null, null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        // Sorting removes any dependence on the order in which the query returns rows.
        Collections.sort(ids);
        assertEquals(Arrays.asList(440100, 440300), ids);
    }
}

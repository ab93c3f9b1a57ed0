/*
 * Robolectric test for CarInfoHelper. Opening the helper must create every table the app uses. Its
 * history list must return at most ten cars, newest first, and one car inserted twice must appear
 * only once.
 */
package com.fenvato.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvato.app.bean.CarSearchList.ContentBean.ArrBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void createsTablesAndHistoryKeepsNewestTen() {
        CarInfoHelper helper = new CarInfoHelper(RuntimeEnvironment.getApplication());
        List<String> tables = new ArrayList<>();
        // sqlite_master holds one row per table. containsAll lets the check pass when extra tables
        // exist.
        Cursor c = helper.getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        assertTrue(tables.containsAll(Arrays.asList("cars", "choose_car", "car_info_historical_base_ai", "trading_thumbs", "log")));

        // Twelve cars, two more than the list returns, so the cap is tested.
        for (int i = 1; i <= 12; i++) {
            ContentValues values = new ContentValues();
            values.put("id", "" + i);
            values.put("name", "car" + i);
            values.put("price", "100");
            helper.insertTotable("" + i, values);
        }
        // Seen again: one row for it, now the newest.
        ContentValues values = new ContentValues();
        values.put("id", "3");
        values.put("name", "car3");
        helper.insertTotable("3", values);

        // Expected order after the re-insert: 3, 12, 11, 10, 9, 8, 7, 6, 5, 4. Car 3 moved to the
        // front instead of being listed twice.
        List<ArrBean> list = helper.findChoosecarList();
        assertEquals(10, list.size());
        assertEquals("3", list.get(0).id);
        assertEquals("12", list.get(1).id);
        assertEquals("4", list.get(9).id);

        // After 3 and 12 are cleared, the list becomes 11, 10, 9, 8, 7, 6, 5, 4, 2, 1. Cars 1 and
        // 2 reappear, so rows beyond the first ten are still stored and only the returned list is
        // cut to ten.
        helper.clearTableIds(Arrays.asList("3", "12"));
        list = helper.findChoosecarList();
        assertEquals(10, list.size());
        assertEquals("11", list.get(0).id);
        assertEquals("1", list.get(9).id);
    }
}

/*
 * Plain JUnit tests for small helpers. The tests cover thousands grouping in NumberFormat, reading
 * and writing JSON keys with JsonUtil, eviction in LruCacheMap, and counting days with DateUtil.
 */
package com.fenvato.utilities.util;

import com.fenvato.utilities.download.LruCacheMap;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilTest {

    @Test
    public void numberFormatGroupsThousands() {
        assertEquals("12,345,678", NumberFormat.format(12345678L));
        // The fraction .80 is dropped instead of rounded. Text that is not a number is returned
        // unchanged.
        assertEquals("123,456", NumberFormat.format("123456.80"));
        assertEquals("面议", NumberFormat.format("面议"));
    }

    @Test
    public void jsonUtilReadsAndWritesKeys() {
        // The page value 1 is replaced by 2, and the sort key is kept.
        String json = JsonUtil.putKeyObjValeToJson("page", 2, "{\"sort\":\"3\",\"page\":1}");
        assertEquals("3", JsonUtil.getValue(json, "sort"));
        assertEquals(2, JsonUtil.stringToJsonObject(json).get("page").getAsInt());
        assertNull(JsonUtil.getValue(json, "area_id"));
        // An empty string gives an empty object, not null.
        assertEquals("{}", JsonUtil.stringToJsonObject("").toString());
    }

    @Test
    public void lruCacheMapDropsEldest() {
        Map<String, String> map = new LruCacheMap<>(2);
        map.put("a", "1");
        map.put("b", "2");
        // Reading a makes it the most recently used, so adding c evicts b. The key set shows the
        // remaining entries in use order: a, then c.
        map.get("a");
        map.put("c", "3");
        assertEquals("[a, c]", map.keySet().toString());
    }

    @Test
    public void timeBetweenCountsTomorrowAsOneDay() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The date is built for tomorrow and formatted as yyyy/MM/dd, so the result does not
        // depend on the day the test runs.
        assertEquals(1, DateUtil.timeBetween(new SimpleDateFormat("yyyy/MM/dd").format(tomorrow.getTime())));
    }
}

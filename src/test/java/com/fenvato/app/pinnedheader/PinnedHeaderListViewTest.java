/*
 * Robolectric tests for the pinned-header car list. MySectionIndexer maps positions to letter
 * sections, Car2CAdapter reports for each position whether the header is shown plainly (1) or
 * pushed up (2), and PinnedHeaderListView moves and relabels its header view when
 * configureHeaderView is called after layout. Another test checks the indexer when a section has
 * no rows. A third test checks that a row recycled while an image load is still running keeps the
 * right icon.
 */
package com.fenvato.app.pinnedheader;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.pinnedheader.adapter.Car2CAdapter;
import com.fenvato.app.pinnedheader.view.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedHeaderListViewTest {

    @Test
    public void headerIsPushedUpOnlyAtTheLastRowOfASection() {
        Context context = RuntimeEnvironment.getApplication();
        List<Car2CBean> cars = new ArrayList<>();
        for (String letter : new String[]{"A", "A", "B", "B", "B"}) {
            Car2CBean car = new Car2CBean();
            car.setId(String.valueOf(cars.size()));
            car.setName(letter + cars.size());
            car.setPyf(letter);
            cars.add(car);
        }
        MySectionIndexer indexer = new MySectionIndexer();
        // Counts 2 and 3 put A at rows 0–1 and B at rows 2–4.
        indexer.setSelectIndexer(new String[]{"A", "B"}, new int[]{2, 3});
        Car2CAdapter adapter = new Car2CAdapter(cars, indexer, context);
        PinnedHeaderListView list = new PinnedHeaderListView(context, null);
        list.setAdapter(adapter);
        TextView header = (TextView) LayoutInflater.from(context).inflate(R.layout.list_group_item, list, false);
        list.setPinnedHeaderView(header);
        // The list only creates children and sizes the header after a measure and layout pass.
        layout(list);

        // Row 1 is A's last row, so it gets the push-up state. Row 4 is also the last row of a
        // section, but B is the last section, so it stays plain.
        assertEquals(1, adapter.getPinnedHeaderState(0));
        assertEquals(2, adapter.getPinnedHeaderState(1));
        assertEquals(1, adapter.getPinnedHeaderState(4));

        // A's last row on top, its bottom half-way up the header: the header moves up with it.
        View row = list.getChildAt(1);
        // A negative offset scrolls row 1 partly above the top so that its bottom sits at half the
        // header's height.
        list.setSelectionFromTop(1, header.getHeight() / 2 - row.getHeight());
        layout(list);
        list.configureHeaderView(1);
        assertEquals("A", header.getText().toString());
        // The header rises with A's last row. For a header 40 high, the row's bottom is at 20 and
        // the header's top at 20 − 40 = −20.
        assertEquals(header.getHeight() / 2 - header.getHeight(), header.getTop());

        // Once B's first row is at the top, the header shows B and returns to its resting
        // position.
        list.setSelectionFromTop(2, 0);
        layout(list);
        list.configureHeaderView(2);
        assertEquals("B", header.getText().toString());
        assertEquals(0, header.getTop());
    }

    @Test
    public void anEmptySectionDoesNotOwnTheRowWhereTheNextOneStarts() {
        MySectionIndexer indexer = new MySectionIndexer();
        // A covers rows 0–1, B is empty, and C covers rows 2–4. Both B and C start at row 2, and
        // row 2 must go to C, the section that has rows.
        indexer.setSelectIndexer(new String[]{"A", "B", "C"}, new int[]{2, 0, 3});
        assertEquals(2, indexer.getSectionForPosition(2));
        assertEquals(0, indexer.getSectionForPosition(1));
    }

    @Test
    public void aRowRecycledForACarWithoutLogoKeepsItsIconWhenTheEarlierLoadLands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Car2CBean> cars = new ArrayList<>();
        // The first car's logo points to a local image file. The second car's logo is empty.
        for (String logo : new String[]{new File("stubs/server/data/img.png").toURI().toString(), ""}) {
            Car2CBean car = new Car2CBean();
            car.setId(String.valueOf(cars.size()));
            car.setLogo(logo);
            cars.add(car);
        }
        MySectionIndexer indexer = new MySectionIndexer();
        indexer.setSelectIndexer(new String[]{"A"}, new int[]{2});
        Car2CAdapter adapter = new Car2CAdapter(cars, indexer, context);
        ListView list = new ListView(context);
        // The row made for car 0, which starts loading that image, is reused at once for car 1,
        // which has no logo.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // Real sleeps give the background load time to finish. Idling the main looper then runs
        // whatever it posts back to the UI.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ImageView image = (ImageView) row.findViewById(R.id.choose_car_image);
        // The recycled row still shows the built-in car icon, so the late result for car 0 did not
        // replace car 1's image.
        assertEquals(R.drawable.car_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * A fixed 480×200 exact size gives the list room to lay out a few rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 200);
    }
}

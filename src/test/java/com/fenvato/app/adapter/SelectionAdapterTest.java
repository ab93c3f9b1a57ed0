/*
 * Robolectric tests for two adapters over IdBean options. IdAdapter must mark only the selected
 * bean's name view as selected. The grid inside a MoreListViewAdapter row must move the selection
 * to a tapped option and clear it on a second tap. The tests check the selection by reading the
 * beans' own flags, because the adapters change those beans in place.
 */
package com.fenvato.app.adapter;

import android.app.Activity;
import android.widget.GridView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.util.ChooseCarKeyConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectionAdapterTest {

    /**
     * A real Activity, built and set up by Robolectric, lets the adapters inflate their item
     * layouts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Uses the same text for id and name, so a test can find an option by its label. Every option
     * is put under the STYLE index.
     */
    private static IdBean bean(String name, boolean select) {
        IdBean bean = new IdBean();
        bean.id = name;
        bean.name = name;
        bean.index = ChooseCarKeyConstant.STYLE;
        bean.setSelect(select);
        return bean;
    }

    @Test
    public void idAdapterMarksOnlyTheSelectedOption() {
        // Only the second option starts selected. The last argument is passed exactly as the
        // adapter's constructor takes it.
        IdAdapter adapter = new IdAdapter(activity, Arrays.asList(bean("10万以下", false), bean("10-20万", true)), 1);
        assertFalse(adapter.getView(0, null, null).findViewById(R.id.item_id_name_tv).isSelected());
        assertTrue(adapter.getView(1, null, null).findViewById(R.id.item_id_name_tv).isSelected());
    }

    @Test
    public void moreListSelectsOneOptionPerCategoryAndTapAgainClears() {
        List<IdBean> style = Arrays.asList(bean("SUV", false), bean("MPV", true), bean("跑车", false));
        List<List<IdBean>> data = new ArrayList<>();
        data.add(style);
        // Row 0 of the outer adapter holds the `style` category. Its grid is looked up so taps can
        // be sent straight to it.
        GridView grid = (GridView) new MoreListViewAdapter(activity, data).getView(0, null, null)
                .findViewById(R.id.item_more_gridview);

        // Tapping SUV selects it and drops the earlier MPV selection, which leaves one option
        // chosen in this category.
        grid.performItemClick(null, 0, 0);
        assertTrue(style.get(0).isSelect());
        assertFalse(style.get(1).isSelect());

        // A second tap on the option that is already selected leaves nothing selected.
        grid.performItemClick(null, 0, 0);
        assertFalse(style.get(0).isSelect());
    }
}

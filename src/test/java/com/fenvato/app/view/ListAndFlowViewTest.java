/*
 * Robolectric tests for several custom views. LinearLayoutForListView must build one child per
 * adapter item and report clicks. FlowLayout and the tag container must wrap children by width.
 * The brand grids must follow their data and recycled cells. OfferDialog must cascade the choices
 * of color, buy way, insurance and decoration from a color list parsed with Gson. Each test drives
 * the views with measure, layout and performClick, then reads positions, visibility, enabled state
 * or the edited bean.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.adapter.HomeCarMoreTypeAdapter;
import com.fenvato.app.adapter.LinearLayoutBaseAdapter;
import com.fenvato.app.bean.AutoInfoBean;
import com.fenvato.app.bean.ColorListBean;
import com.fenvato.app.bean.HomeBean;
import com.fenvato.app.interfaces.LoadPageListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAndFlowViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linearListBuildsOneRowPerItemAndReportsTheClickedOne() {
        // The listener is set before the adapter, and the test expects it to work for the rows
        // built when the adapter is attached.
        LinearLayoutForListView listView = new LinearLayoutForListView(context, null);
        final List<Object> clicked = new ArrayList<>();
        listView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object data, int position) {
                clicked.add(data);
                clicked.add(position);
            }
        });
        listView.setAdapter(new LinearLayoutBaseAdapter<String>(context, Arrays.asList("A4L", "X3", "C200")) {
            @Override
            public View getView(int position) {
                TextView row = new TextView(context);
                row.setText((String) getItem(position));
                return row;
            }
        });

        assertEquals(3, listView.getChildCount());
        assertEquals("X3", ((TextView) listView.getChildAt(1)).getText().toString());
        // Clicking the third row must pass the listener that row's item and its position.
        listView.getChildAt(2).performClick();
        assertEquals(Arrays.<Object>asList("C200", 2), clicked);
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFitIntoNextRow() {
        // Gaps of 10 across and 5 down, and three 40×20 children in a row 100 wide.
        FlowLayout flow = new FlowLayout(context, null);
        flow.setHorizontalSpacing(10);
        flow.setVerticalSpacing(5);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(context), new ViewGroup.MarginLayoutParams(40, 20));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        // Children 0 and 1 fill 0–40 and 50–90. Child 2 would need 100–140, which is past 100, so
        // it wraps. The height is 20 + 5 + 20 = 45.
        assertEquals(45, flow.getMeasuredHeight());
        assertEquals(50, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        // The wrapped child starts the second row at the left edge, one row height plus the
        // vertical gap down (20 + 5 = 25).
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());
    }

    @Test
    public void tagsAndColorsLayOutInTheirOwnFrameAtAnOffset() {
        FrameLayout tags = new TagContainerView(context);
        FrameLayout colors = new ColorContainerView(context);
        // Both containers get the same two children, each 90 wide with margins of 5 on either
        // side.
        for (FrameLayout container : new FrameLayout[]{tags, colors}) {
            for (int i = 0; i < 2; i++) {
                View child = new View(context);
                child.setMinimumWidth(90);
                child.setMinimumHeight(20);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(90, 20);
                lp.leftMargin = lp.rightMargin = 5;
                container.addView(child, lp);
            }
            container.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The container is placed 50 pixels in, but child positions are measured from the
            // container, not from its parent.
            container.layout(50, 0, 250, container.getMeasuredHeight());
            assertEquals(5, container.getChildAt(0).getLeft());
        }
        // Two tags fill the line exactly: one row, as measured.
        assertEquals(20, tags.getMeasuredHeight());
        // Each tag takes 5 + 90 + 5 = 100, so two tags fill the 200 width exactly. The second tag
        // starts at 100 + 5 = 105 on the same row.
        assertEquals(105, tags.getChildAt(1).getLeft());
        assertEquals(0, tags.getChildAt(1).getTop());
    }

    @Test
    public void brandGridsFollowTheirDataAndRecycledCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBrandType brandType = new HomeBrandType(activity);
        brandType.setBrandData(brands(10));
        GridView grid = (GridView) brandType.findViewById(R.id.mGridview);
        // Tapping cell 8 of ten brands must show the extra grid.
        grid.getAdapter().getView(8, null, grid).performClick();
        assertEquals(View.VISIBLE, brandType.findViewById(R.id.mGridviewMore).getVisibility());
        // Setting a shorter list must show the main grid again and hide the extra grid that the
        // earlier tap opened.
        brandType.setBrandData(brands(3));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, brandType.findViewById(R.id.mGridviewMore).getVisibility());

        final List<String> collapsed = new ArrayList<>();
        List<HomeBean.ContentBean.BrandListBean> cells = brands(2);
        // Cell 0 has an empty image. Cell 1 is flagged with isMore, the flag that decides what a
        // tap on it does.
        cells.get(0).img = "";
        cells.get(1).isMore = 2;
        HomeCarMoreTypeAdapter adapter = new HomeCarMoreTypeAdapter(activity, cells, new HomeCarMoreTypeAdapter.AdapterCallBack() {
            @Override
            public void callBack() {
                collapsed.add("collapse");
            }
        });
        // The view built for cell 1 is recycled for cell 0. Cell 0 must then show its own name and
        // not run cell 1's collapse callback when tapped.
        View cell = adapter.getView(0, adapter.getView(1, null, grid), grid);
        cell.performClick();
        assertEquals("brand0", ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
        assertTrue(collapsed.isEmpty());
    }

    /**
     * Builds beans that carry only a name, so each test sets just the fields it needs.
     */
    private static List<HomeBean.ContentBean.BrandListBean> brands(int count) {
        List<HomeBean.ContentBean.BrandListBean> brands = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HomeBean.ContentBean.BrandListBean brand = new HomeBean.ContentBean.BrandListBean();
            brand.name = "brand" + i;
            brands.add(brand);
        }
        return brands;
    }

    @Test
    public void offerDialogCascadesEachColorAndBuyWay() {
        // Purchase data for color 1: both buy ways are offered, each with its own insurance
        // options and decorate flags.
        String both = "{id:1,select:1,insurance:[{select:1,decorate:[1,0]},{select:0,decorate:[1,1]}]},"
                + "{id:2,select:1,insurance:[{select:1,decorate:[0,1]},{select:1,decorate:[1,1]}]}";
        // Color 2 offers only buy way 1, and color 3 offers neither buy way.
        ColorListBean colors = new Gson().fromJson("{content:["
                + "{id:'1',color:'000000',purchase:[" + both + "]},"
                + "{id:'2',color:'FFFFFF',purchase:[{id:1,select:1,insurance:[{select:0},{select:1,decorate:[1,1]}]},{id:2,select:0}]},"
                + "{id:'3',color:'888888',purchase:[{id:1,select:0},{id:2,select:0}]}]}", ColorListBean.class);
        // The offer starts on color 1 and buy way 1, and save writes the chosen ids back into it.
        AutoInfoBean offer = new AutoInfoBean();
        offer.out_color = "1";
        offer.buy_way = "1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferDialog dialog = new OfferDialog(activity);
        dialog.init(activity, offer, colors, new LoadPageListener() {
            public void doLoadSuccess() {
            }

            public void doLoadFail() {
            }
        });
        ViewGroup swatches = (ViewGroup) dialog.findViewById(R.id.offer_color_container);
        RadioGroup buyWays = (RadioGroup) dialog.findViewById(R.id.offer_buy_way_rg);
        RadioGroup insurance = (RadioGroup) dialog.findViewById(R.id.offer_insurance_rg);
        RadioGroup decorate = (RadioGroup) dialog.findViewById(R.id.offer_decorate_rg);
        // Before any tap, the radio states come from color 1 and buy way 1.
        assertFalse(insurance.getChildAt(0).isEnabled());

        // The checked buy way stays checked under the new color; its insurance follows the color.
        swatches.getChildAt(1).performClick();
        // The insurance options now follow color 2's data for buy way 1.
        assertTrue(insurance.getChildAt(0).isEnabled());
        assertFalse(insurance.getChildAt(1).isEnabled());

        // Going back to color 1 and then picking the second buy way switches the decoration
        // options to that buy way's data.
        swatches.getChildAt(0).performClick();
        assertFalse(decorate.getChildAt(0).isEnabled());
        buyWays.getChildAt(1).performClick();
        assertTrue(decorate.getChildAt(0).isEnabled());

        // A color that offers neither buy way leaves none checked, and save keeps the offer's own.
        swatches.getChildAt(2).performClick();
        // −1 is RadioGroup's value when nothing is checked.
        assertEquals(-1, buyWays.getCheckedRadioButtonId());
        dialog.findViewById(R.id.offer_save_btn).performClick();
        // With no buy way checked, save leaves buy_way as it was but still writes the chosen
        // color's id.
        assertEquals("1", offer.buy_way);
        assertEquals("3", offer.out_color);
    }
}

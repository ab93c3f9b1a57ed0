package com.fenvato.app.view;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.app.adapter.LinearLayoutBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAndFlowViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void linearListBuildsOneRowPerItemAndReportsTheClickedOne() {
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
        listView.getChildAt(2).performClick();
        assertEquals(Arrays.<Object>asList("C200", 2), clicked);
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFitIntoNextRow() {
        FlowLayout flow = new FlowLayout(context, null);
        flow.setHorizontalSpacing(10);
        flow.setVerticalSpacing(5);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(context), new ViewGroup.MarginLayoutParams(40, 20));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());

        assertEquals(45, flow.getMeasuredHeight());
        assertEquals(50, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());
    }
}

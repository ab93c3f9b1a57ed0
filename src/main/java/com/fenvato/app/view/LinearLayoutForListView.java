package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvato.app.adapter.LinearLayoutBaseAdapter;

/**
 * A list for use inside a scroll view: one row view per adapter item, all laid out at once.
 */
public class LinearLayoutForListView extends LinearLayout {

    private OnItemClickListener onItemClickListener;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows with one view per item of the adapter.
     */
    public void setAdapter(final LinearLayoutBaseAdapter adapter) {
        // Rows are rebuilt from scratch on each call; no views are reused between adapters.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            View view = adapter.getView(i);
            // Replaces any click listener the adapter set on the row view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, Object data, int position);
    }
}

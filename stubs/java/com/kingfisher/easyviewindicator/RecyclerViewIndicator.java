/*
 * Stand-in for the easyviewindicator library's page dots (the library is not served by the
 * registry): one dot per item of the attached RecyclerView, the current one dark.
 */
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewIndicator extends LinearLayout {
    private RecyclerView recyclerView;
    private int currentPosition;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        forceUpdateItemCount();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int index = 0; index < getChildCount(); index++) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(index == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(index).setBackground(dot);
        }
    }

    /** Makes one dot per item the RecyclerView's adapter holds now. */
    public void forceUpdateItemCount() {
        removeAllViews();
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int index = 0; index < count; index++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        setCurrentPosition(currentPosition);
    }
}

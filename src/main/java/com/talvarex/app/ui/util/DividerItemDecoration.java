/*
 * Adds a fixed top gap, given in pixels, above every RecyclerView row, including the first, since
 * no position is checked. The other offsets are not touched.
 */
package com.talvarex.app.ui.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int padding;

    public DividerItemDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = padding;
    }
}

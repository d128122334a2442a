package de.daldazo.servicenative.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an even gap between the items of a list or grid: half of it on each side of every item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpacing;

    public DividerItemDecoration(int spacingPx) {
        mHalfSpacing = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing);
    }
}

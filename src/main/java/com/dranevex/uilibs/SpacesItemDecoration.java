/*
 * Splits grid spacing so that every column's items get the same width. column is position modulo
 * span, so each item must take exactly one span.
 */
package com.dranevex.uilibs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格RecyclerView的等间距：每列分得同样宽的间隔
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    /**
     * @param spanCount   列数，须与GridLayoutManager的列数一致
     * @param spacing     间隔，单位px
     * @param includeEdge 四周边缘是否也留间隔
     */
    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, keep the rect as passed.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // Each item gets spacing + spacing/span in total. With span 3 and spacing 30, the
            // columns get left/right 30/10, 20/20 and 10/30, so every gap is 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // Without edges the same grid gets 0/20, 10/10 and 20/0: gaps of 30 between items and
            // none at the sides.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}

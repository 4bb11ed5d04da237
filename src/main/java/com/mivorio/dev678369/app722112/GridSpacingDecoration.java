/*
 * Spaces grid cells by giving every item the same inset on all four sides.
 */
package com.mivorio.dev678369.app722112;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid cell the same gap on each side, from R.dimen.grid_spacing.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context) {
        // Each cell takes half the gap, so two neighbours' halves add up to one full grid_spacing
        // between them; integer division drops an odd pixel, e.g. 5 px gives 2 per side.
        halfSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}

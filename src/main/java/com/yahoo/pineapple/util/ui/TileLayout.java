/*
 * Fits each visible child into an equal cell of a grid that fills the layout. onMeasure and
 * onLayout each count the children that are not GONE and derive the same columns and rows from
 * that count, so the two must keep counting the same way. GONE children take no cell.
 */
package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the room's video tiles out in a grid that fills the layout: one or two tiles are stacked in
 * one column, more go two to a row.
 */
public class TileLayout extends ViewGroup {

    public TileLayout(Context context) {
        this(context, null);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int visibleCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Up to two tiles share one column, so two tiles are stacked as full-width halves; from three
     * on there are two columns.
     */
    private static int columns(int count) {
        return count <= 2 ? 1 : 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = visibleCount();
        if (count > 0) {
            int columns = columns(count);
            // Ceiling division: 5 tiles in 2 columns give (5 + 1) / 2 = 3 rows, leaving one tile
            // and an empty cell in the last row.
            int rows = (count + columns - 1) / columns;
            // Integer division can leave a few pixels unused at the right or bottom, e.g. a width
            // of 1081 over 2 columns gives 540-pixel tiles.
            int tileWidth = width / columns;
            int tileHeight = height / rows;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // EXACTLY forces each child to the tile size whatever its own layout params
                    // ask for.
                    child.measure(MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
                }
            }
        }
        // The layout takes the full size it is offered, even when no child is visible.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = visibleCount();
        // With no visible children there are zero rows, and the tile height below would divide by
        // zero.
        if (count == 0) {
            return;
        }
        int columns = columns(count);
        int rows = (count + columns - 1) / columns;
        int tileWidth = (right - left) / columns;
        int tileHeight = (bottom - top) / rows;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so cells fill left to right, then top to bottom,
            // in coordinates relative to this layout: with two columns the third visible child
            // goes to column 0, row 1.
            int x = (index % columns) * tileWidth;
            int y = (index / columns) * tileHeight;
            child.layout(x, y, x + tileWidth, y + tileHeight);
            index++;
        }
    }
}

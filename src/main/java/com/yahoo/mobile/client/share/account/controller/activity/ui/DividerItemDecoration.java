/*
 * Draws a divider drawable under each child currently laid out in a RecyclerView, spanning the
 * parent's width inside its horizontal padding.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider begins just below the child's bottom margin and is as tall as the
            // drawable; a child ending at 120 px with an 8 px margin and a 2 px drawable gets a
            // divider from 128 to 130. No item offsets are added, so it is drawn over whatever
            // lies there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

        super.onDrawOver(c, parent, state);
    }
}

// Stand-in for the CircleMenu library (com.imangazaliev.circlemenu, not served): a plain layout
// that places its CircleMenuButton children evenly on a circle around its centre (no opening or
// closing animation: openMenu only marks it open) and reports a click on one of them to its OnItemClickListener.
package com.imangazaliev.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CircleMenu extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(CircleMenuButton menuButton);
    }

    private OnItemClickListener onItemClickListener;
    private boolean opened;

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Opens the menu: at once, there is no animation (the buttons always show). */
    public void openMenu() {
        opened = true;
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CircleMenuButton) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick((CircleMenuButton) view);
                    }
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // the buttons' centres sit on the largest circle that keeps them inside
            int radius = Math.max(0, Math.min(centerX - width / 2, centerY - height / 2));
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = centerX + (int) Math.round(radius * Math.cos(angle)) - width / 2;
            int y = centerY + (int) Math.round(radius * Math.sin(angle)) - height / 2;
            child.layout(x, y, x + width, y + height);
        }
    }
}

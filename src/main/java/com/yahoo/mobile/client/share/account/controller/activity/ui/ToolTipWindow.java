package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip with a message, shown below an anchor view until dismissed or touched outside.
 */
public class ToolTipWindow {
    private final Context mContext;
    private PopupWindow mPopupWindow;

    public ToolTipWindow(Context context) {
        mContext = context;
    }

    public void showToolTip(View anchor, String title, CharSequence message) {
        showToolTip(anchor, title, message, 0);
    }

    /**
     * Shows the message below the anchor, moved right by xOffset pixels; the title is what
     * accessibility reads for it. A tooltip already showing is replaced.
     */
    public void showToolTip(View anchor, String title, CharSequence message, int xOffset) {
        dismiss();
        TextView text = new TextView(mContext);
        text.setText(message);
        text.setContentDescription(title);
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xEE26282A);
        text.setTextColor(0xFFFFFFFF);
        mPopupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        if (anchor.getWindowToken() != null) {
            mPopupWindow.showAsDropDown(anchor, xOffset, 0);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}

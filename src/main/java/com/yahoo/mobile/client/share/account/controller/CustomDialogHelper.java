/*
 * Fills a caller-supplied Dialog with one of four custom layouts, then binds its text, an optional
 * title or icon, and one or two buttons to caller listeners. Every method runs the same steps in
 * the same order. It drops the window title, sets the content view and clears the window
 * background. It then looks up views by IDs that the layouts share and sets their text and click
 * listeners. Nothing here shows or dismisses the dialog, so the caller shows it afterwards and
 * closes it from its own listeners.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * All members are static and hold no state, so calls on different dialogs do not affect each
 * other.
 */
public class CustomDialogHelper {

    /**
     * Plain one-button dialog. The one-button layout's title view is set to GONE so it takes no
     * space above the message, and the single button gets the label and listener.
     */
    public static void generateOneButtonDialog(
            Dialog dialog, String message, String buttonLabel, final OnClickListener listener) {
        // The no-title request must come before setContentView, because the window rejects feature
        // requests once content is installed; a dialog whose content is already set cannot be
        // passed in.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_one_button);
        dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);
        // A transparent window background leaves only the layout's own drawn background visible
        // around the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonLabel);
        button.setOnClickListener(listener);
    }

    /**
     * Uses the same layout as the untitled variant, but fills the title and forces it VISIBLE, so
     * the result does not depend on the title's default visibility in the layout.
     */
    public static void generateOneButtonDialogWithTitle(
            Dialog dialog, String title, String message, String buttonLabel, final OnClickListener listener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_one_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleView = (TextView) dialog.findViewById(R.id.account_custom_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonLabel);
        button.setOnClickListener(listener);
    }

    /**
     * Two-button layout without a title. Each button gets its own label and listener, and the
     * message is a plain String.
     */
    public static void generateTwoButtonDialog(Dialog dialog, String message, String buttonOneLabel,
                                               final OnClickListener buttonOneListener, String buttonTwoLabel,
                                               final OnClickListener buttonTwoListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_two_button);
        dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneLabel);
        buttonOne.setOnClickListener(buttonOneListener);

        Button buttonTwo = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoLabel);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }

    /**
     * The message is a CharSequence here, so spanned text keeps its styling in the message view.
     */
    public static void generateTwoButtonDialogWithTitle(
            Dialog dialog, String title, CharSequence message, String buttonOneLabel,
            final OnClickListener buttonOneListener, String buttonTwoLabel,
            final OnClickListener buttonTwoListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_two_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleView = (TextView) dialog.findViewById(R.id.account_custom_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneLabel);
        buttonOne.setOnClickListener(buttonOneListener);

        Button buttonTwo = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoLabel);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }

    /**
     * The icon variant has its own one-button layout with an icon view. The drawable is set and
     * the view made VISIBLE, while the title view is left as the layout defines it.
     */
    public static void generateOneButtonDialogWithIcon(
            Dialog dialog, Drawable icon, String message, String buttonLabel, final OnClickListener listener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_one_button_with_icon);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        button.setText(buttonLabel);
        button.setOnClickListener(listener);
    }

    /**
     * Reuses the plain two-button layout, so that layout must also contain the icon view. The icon
     * is shown and the title hidden.
     */
    public static void generateTwoButtonDialogWithIcon(Dialog dialog, Drawable icon, String message,
                                                       String buttonOneLabel, final OnClickListener buttonOneListener,
                                                       String buttonTwoLabel, final OnClickListener buttonTwoListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_two_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.account_custom_dialog_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.account_custom_dialog_title).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_message)).setText(message);

        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneLabel);
        buttonOne.setOnClickListener(buttonOneListener);

        Button buttonTwo = (Button) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoLabel);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }

    /**
     * Vertical-button layout with a title and a description view in place of a message. The
     * title's visibility is not touched, and button two is looked up only as a TextView, so the
     * layout may use any TextView subclass for it.
     */
    public static void generateTwoVerticalButtonDialog(
            Dialog dialog, String title, CharSequence description,
            String buttonOneLabel, final OnClickListener buttonOneListener,
            String buttonTwoLabel, final OnClickListener buttonTwoListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.account_custom_dialog_two_vertical_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.account_custom_dialog_description)).setText(description);

        Button buttonOne = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        buttonOne.setText(buttonOneLabel);
        buttonOne.setOnClickListener(buttonOneListener);

        TextView buttonTwo = (TextView) dialog.findViewById(R.id.account_custom_dialog_button_two);
        buttonTwo.setText(buttonTwoLabel);
        buttonTwo.setOnClickListener(buttonTwoListener);
    }
}

/*
 * Static helpers that show account error and settings dialogs built with CustomDialogHelper.
 * showNetworkErrorDialog sends each error code to a plain error dialog, an airplane-mode dialog, a
 * network-authentication dialog, or a long toast for any other code. Each show method skips show()
 * when the activity is finishing, while createSecuritySettingsDialog returns its dialog unshown
 * for the caller to display.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;

public class AlertUtils {

    /**
     * The page opened by the browser button of the network-authentication dialog.
     */
    private static final String DEFAULT_BROWSER_LANDING_PAGE = "https://www.yahoo.com";

    /**
     * 2300, 2302 and 2304 show the given message in a dialog, 2301 shows the airplane-mode dialog,
     * 2303 and 2306 show the network-authentication dialog, and any other code, 2305 included,
     * shows the message as a toast.
     */
    public static void showNetworkErrorDialog(Activity activity, int errorCode, String errorMessage) {

        switch(errorCode) {
            case 2300:
            case 2302:
            case 2304:
                showErrorDialog(activity, errorMessage);
                break;
            case 2301:
                showAirplaneModeDialog(activity);
                break;
            case 2303:
            case 2306:
                showNetworkAuthenticationDialog(activity);
                break;
            default:
                showToast(activity, errorMessage);
        }
    }

    /**
     * Cancel only dismisses; the second button opens system settings in a new task. The dialog
     * can't be cancelled by back or an outside touch, so the user has to pick a button.
     */
    public static void showAirplaneModeDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateTwoButtonDialogWithTitle(
                dialog,
                activity.getString(R.string.account_login_airplane_title),
                activity.getString(R.string.account_login_airplane_mode),
                activity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                activity.getString(R.string.account_android_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for an activity that is finishing can fail, so it is shown only while
        // the activity is still live.
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A one-button dialog with the given message, closed only through its OK button.
     */
    public static void showErrorDialog(final Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);

        CustomDialogHelper.generateOneButtonDialog(
                dialog,
                message,
                activity.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Same as showErrorDialog, except that OK also finishes the activity.
     */
    public static void showErrorDialogAndFinish(final Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);

        CustomDialogHelper.generateOneButtonDialog(
                dialog,
                message,
                activity.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Unlike the other dialogs, this one can be closed with back or an outside touch.
     */
    public static void showNetworkAuthenticationDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateTwoButtonDialog(
                dialog,
                activity.getString(R.string.account_network_authentication_required),
                activity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },
                activity.getString(R.string.account_go_to_browser),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An implicit view intent, so whichever browser handles the URL opens it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEFAULT_BROWSER_LANDING_PAGE));
                        activity.startActivity(intent);
                        dialog.dismiss();

                    }
                });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if(!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes a Context, not an Activity, and does not show the dialog; the caller decides when to
     * show it. Back cancels it, but an outside touch does not.
     */
    public static Dialog createSecuritySettingsDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.generateTwoButtonDialogWithIcon(
                dialog,
                context.getResources().getDrawable(R.drawable.yahoo_account_security_icon),
                context.getString(R.string.account_security_settings_dialog_message),
                context.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },

                context.getString(R.string.account_android_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        // A new-task flag is needed to start an activity from a Context that may
                        // not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

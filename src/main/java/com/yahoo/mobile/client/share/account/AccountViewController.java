/*
 * Drives the account screens on top of an account manager: it lists enabled accounts with the
 * active one first, switches to or signs in to an account, shows session-expired and migration
 * screens, signs out, and changes the profile avatar. loginWithAccount takes one of three paths.
 * An account that is already logged in simply becomes active. An account that holds a token goes
 * through a one-tap login task. Any other account opens the web sign-in screen. The login task,
 * logout handler, avatar editor and upload task are kept in fields, so cancelTasks can stop them
 * and activity and permission results can be passed back to the avatar editor.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.IUpdateProfileImageListener;
import com.yahoo.mobile.client.share.account.controller.UploadProfileImageTask;
import com.yahoo.mobile.client.share.account.controller.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.account.controller.activity.AlertUtils;
import com.yahoo.mobile.client.share.account.controller.activity.ManageAccountsListActivity;
import com.yahoo.mobile.client.share.account.controller.activity.SignUpActivity;
import com.yahoo.mobile.client.share.account.intentbuilder.SignInIntentBuilder;
import com.yahoo.mobile.client.share.account.util.UserAvatarEditor;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View Controller for Account views (login, account info, profile image dialog, etc.).
 * This class is not a singleton (just instantiate it via normal instantiation)
 */

public class AccountViewController implements IAccountViewController {
    /**
     * Holds only the latest one-tap login task, for cancelTasks; each doLogin call replaces it.
     */
    protected AccountLoginTask mLoginTask;
    AccountManager mAccountManager;
    protected AccountLogoutTaskHandler mAccountLogoutTaskHandler;
    /**
     * Stays null until updateAvatar gets past its network check. onRequestPermissionResult uses it
     * without a null check, so that method must only be called after updateAvatar has created an
     * editor.
     */
    protected UserAvatarEditor mUserAvatarEditor;
    protected UploadProfileImageTask mUploadProfileImageTask;

    /**
     * The argument is cast to AccountManager, so passing any IAccountManager that is not an
     * AccountManager fails with ClassCastException.
     */
    public AccountViewController(final IAccountManager accountManager) {
        mAccountManager = (AccountManager) accountManager;
    }

    @Override
    public List<IAccount> getAccountList() {
        List<IAccount> accountList;
        final Set<IAccount> accounts = mAccountManager.getAllEnabledAccounts();
        if (!Util.isEmpty(accounts)) {
            accountList = new ArrayList<>(accounts);
            sortAccounts(accountList, mAccountManager.getCurrentActiveAccount());
        } else {
            accountList = new ArrayList<>();
        }
        return accountList;
    }

    @Override
    public String getCurrentActiveAccount() {
        return mAccountManager.getCurrentActiveAccount();
    }

    /**
     * Sorts in place so that the account whose name equals currentActiveAccount, ignoring case,
     * comes first, and the rest follow by case-insensitive name. For example, with active "bob"
     * and accounts [carol, Bob, alice], any compare involving Bob returns -1 or 1 to put it first,
     * and alice sorts before carol, giving [Bob, alice, carol]. A null currentActiveAccount
     * matches nothing, so the order is purely by name. A null or empty list is left untouched.
     */
    public static void sortAccounts(List<IAccount> accountList,
            final String currentActiveAccount) {
        if (accountList != null && accountList.size() > 0) {
            Collections.sort(accountList, new Comparator<IAccount>() {
                @Override
                public int compare(IAccount a, IAccount b) {
                    if (a.getAccountName().equalsIgnoreCase(currentActiveAccount)) {
                        return -1;
                    } else if (b.getAccountName().equalsIgnoreCase(currentActiveAccount)) {
                        return 1;
                    }
                    return a.getAccountName().compareToIgnoreCase(b.getAccountName());
                }
            });
        }
    }

    @Override
    public void loginWithAccount(final Activity activity,
                                 final IAccount account,
                                 final AccountLoginListener listener) {
        final String username = account.getUserName();
        final boolean doZeroTap;
        final boolean isLoggedIn = account.isLoggedIn();
        // Casts to Account, so this method only accepts Account instances.
        final boolean hasToken = !Util.isEmpty(((Account) account).getToken());
        // For an already logged-in account no network call is made: the account becomes active, a
        // local sign-in broadcast goes out, registered callbacks are told to redraw, and success
        // is reported at once.
        if (isLoggedIn) {
            mAccountManager.setCurrentActiveAccount(username);
            AccountBroadcasts.sendLocalBroadcast(activity,
                    new AccountBroadcasts.SignInBroadcastBuilder(username).build());
            mAccountManager.getCallbackManager().notify(Callback.EVENT_INVALIDATE_VIEW);
            if (listener != null) {
                listener.onLoginSuccess();
            }
            return;
        } else if (hasToken) {
            doZeroTap = true;
        } else {
            doZeroTap = false;
        }

        if (doZeroTap) {
            final String currentActiveAccount = mAccountManager.getCurrentActiveAccount();
            // In single-user mode the previously active account is signed out before the one-tap
            // login, so only one account stays signed in. That account must be found by
            // getAccountSynchronized, because its result is dereferenced without a check.
            if (currentActiveAccount != null && mAccountManager.isSingleUser()) {
                final IAccount prevAccount =
                        mAccountManager.getAccountSynchronized(currentActiveAccount);
                final String accountName = prevAccount.getUserName();
                mAccountManager.signOut(accountName, false, 1);
            }
            doLogin(activity, username, listener);
        } else {
            // With neither a login nor a token, the web sign-in screen opens pre-filled with the
            // username. Failure code 100 is reported to the listener straight away, even though
            // the user may still finish signing in on that screen.
            launchSignInWebActivity(activity, username);
            if (listener != null) {
                listener.onLoginFailure(100,
                        activity.getString(R.string.account_login_general_error));
            }
        }
    }

    /**
     * The email field is set only for a non-empty username, so addAccount's null gives a blank
     * sign-in form.
     */
    private void launchSignInWebActivity(final Activity activity, final String username) {
        SignInIntentBuilder builder = new SignInIntentBuilder(activity);
        if (!Util.isEmpty(username)) {
            builder.setEmailAddress(username);
        }
        Intent intent = builder.build();
        activity.startActivity(intent);
    }

    private void doLogin(final Activity activity,
                         final String username,
                         final AccountLoginListener listener) {
        // Each login builds a fresh task through the overridable factory and overwrites
        // mLoginTask, so cancelTasks can only stop the newest one.
        mLoginTask = getAccountLoginTask(activity);
        AccountLoginTask.LoginParameter loginParameter = new AccountLoginTask.LoginParameter.Builder()
                .setUsername(username)
                .setIsZeroTap(true)
                .setTrackingLoginMethod("signin_onetap")
                .build();

        // Auto-login success and normal success both end in the listener's single onLoginSuccess;
        // the account name is dropped.
        mLoginTask.doLogin(loginParameter, new IAccountLoginListener() {
            @Override
            public void onAutoLoginSuccess(String accountName) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onLoginSuccess(String userName) {
                if (listener != null) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMessage) {
                // If the activity is finishing, the method returns before any dialog is shown, and
                // the listener is never told about this failure.
                if (activity.isFinishing()) {
                    return;
                }

                // Codes 100 and 200 show the session-expired dialog without finishing the
                // activity. Code 1261 treats errorMessage as a JSON migration payload. Every other
                // code shows a network error dialog. In every branch the listener is then
                // notified.
                switch (errorCode) {
                    case 100:
                    case 200:
                        handleSessionExpire(activity, username, false);
                        break;
                    case 1261:
                        onFlaggedForMigration(activity, errorMessage);
                        break;
                    default:
                        AlertUtils.showNetworkErrorDialog(activity, errorCode, errorMessage);
                        break;
                }

                if (listener != null) {
                    listener.onLoginFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Does nothing while an account is active or when no enabled account exists. Otherwise it logs
     * in the first account in getAccountList's order.
     */
    public void loginNextEnabledAccount(final Activity activity, final AccountLoginListener listener) {
        if (Util.isEmpty(mAccountManager.getCurrentActiveAccount())) {
            List<IAccount> accounts = getAccountList();
            if (!accounts.isEmpty()) {
                loginWithAccount(activity, accounts.get(0), listener);
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and, if asked, finish the activity; only OK goes on to open
     * the web sign-in. Closing the dialog with back or a touch outside runs neither button
     * listener, so the activity stays open and no sign-in starts.
     */
    public void handleSessionExpire(final Activity activity, final String username,
                                    final boolean finishActivityOnDialogDismiss) {
        final Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateTwoButtonDialog(dialog,
                activity.getString(R.string.account_session_expired),
                activity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (finishActivityOnDialogDismiss) {
                            activity.finish();
                        }
                    }
                },
                activity.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (finishActivityOnDialogDismiss) {
                            activity.finish();
                        }
                        // finish() only schedules the activity to close, so the sign-in screen can
                        // still be started from it after that call.
                        launchSignInWebActivity(activity, username);
                    }
                });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * errorMessage must be a JSON object. optString returns "" for a missing "url" or
     * "provisionalCookies" key, so SignUpActivity can receive empty extras. If the text is not
     * valid JSON, the raw message is shown in an error dialog instead.
     */
    public void onFlaggedForMigration(Activity activity, String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject(errorMessage);
            String upgradeUrl = jsonObject.optString("url");
            String provisionalCookies = jsonObject.optString("provisionalCookies");

            Intent intent = new Intent(activity, SignUpActivity.class);
            intent.putExtra("request_code", 2);
            intent.putExtra("upgrade_url", upgradeUrl);
            intent.putExtra("provisional_cookies", provisionalCookies);
            activity.startActivityForResult(intent, 922);
        } catch (JSONException e) {
            AlertUtils.showErrorDialog(activity, errorMessage);
        }
    }

    /**
     * Protected so that a subclass can supply a different login task; doLogin always gets its task
     * from here.
     */
    protected AccountLoginTask getAccountLoginTask(Activity activity) {
        return new AccountLoginTask(activity);
    }

    /**
     * Each field holds only the last task created, so tasks started by earlier repeated calls are
     * not reached here. A field that was never set is skipped.
     */
    public void cancelTasks() {
        if (mLoginTask != null) {
            mLoginTask.cancelLogin();
        }

        if (mAccountLogoutTaskHandler != null && mAccountLogoutTaskHandler.getAccountLogoutTask() != null) {
            mAccountLogoutTaskHandler.getAccountLogoutTask().cancel(true);
        }

        if (mUploadProfileImageTask != null) {
            mUploadProfileImageTask.cancel(true);
        }
    }

    /**
     * Code 100 is also passed to onLoginFailure when loginWithAccount falls back to the web
     * sign-in screen.
     */
    public interface AccountLoginListener {
        void onLoginSuccess();

        void onLoginFailure(int errorCode, String errorMessage);
    }

    @Override
    public void addAccount(Activity activity) {
        launchSignInWebActivity(activity, null);
    }

    @Override
    public void signIn(Activity activity) {
        mAccountManager.signIn(activity, null, null, null);
    }

    @Override
    public void manageAccounts(Activity activity) {
        Intent intent = ManageAccountsListActivity.getStartIntent(activity);
        activity.startActivity(intent);
    }

    @Override
    public void accountKey(Activity activity, IAccount account) {
        account.displayAuthorizationActivity(activity);
    }

    @Override
    public void accountInfo(Activity activity, String accountName) {
        Intent intent = AccountInfoActivity.getStartIntent(activity, accountName);
        activity.startActivity(intent);
    }

    @Override
    public void signOut(Activity activity, String accountName,
            AccountLogoutTaskHandler.OnTaskCompleteListener onTaskCompleteListener, int logoutType) {
        // Each sign-out builds a new handler and replaces the field, so cancelTasks reaches only
        // the most recent logout task.
        mAccountLogoutTaskHandler = new AccountLogoutTaskHandler(activity, mAccountManager, logoutType);
        mAccountLogoutTaskHandler.setListener(onTaskCompleteListener);
        mAccountLogoutTaskHandler.executeTask(accountName, false);
    }

    @Override
    public void updateAvatar(Activity activity, IAccount account,
                             IAvatarChangeListener avatarChangeListener) {
        // When offline, it logs telemetry with reason -1009, reports the update as cancelled,
        // shows the no-internet dialog and returns without creating an editor.
        if (!AccountUtils.isNetworkAvailable(activity)) {
            //telemetry: track that user intended to update avatar but cancelled
            EventParams params = new EventParams();
            params.put("reason", -1009);
            params.put("updated", false);
            AccountUtils.logEvent("asdk_account_info_avatar_tap", true,
                    params, 3);

            avatarChangeListener.onUpdateAvatarCancelled();
            AlertUtils.showErrorDialog(activity, activity.getString(R.string.account_no_internet_connection));

            return;
        }

        // A new editor is made on each call and stored, so proxyOnActivityResult and
        // onRequestPermissionResult can pass results back to the same editor that showed the
        // chooser.
        mUserAvatarEditor = createUserAvatarEditor(activity);
        mUserAvatarEditor.showImageChooserDialog(new UserAvatarEditor.Listener() {
            @Override
            public void onProfileImageUpdateSuccess(final Bitmap bitmap) {
                // Only an image the user has picked leads to an upload; the account is cast to
                // Account for updateProfileImage.
                uploadProfileImage(activity, (Account) account, bitmap, avatarChangeListener);
            }

            // A failed pick and a cancelled pick both reach onUpdateAvatarCancelled; only the
            // telemetry reason ("failed" or "cancelled") tells them apart.
            @Override
            public void onProfileImageUpdateFailure() {
                //telemetry: track that the avatar update failed
                EventParams params = new EventParams();
                params.put("reason", "failed");
                params.put("updated", false);
                AccountUtils.logEvent("asdk_account_info_avatar_tap", true,
                        params, 3);
                avatarChangeListener.onUpdateAvatarCancelled();
            }

            @Override
            public void onProfileImageUpdateCancelled() {
                //telemetry: track that user intended to update avatar but cancelled
                EventParams params = new EventParams();
                params.put("reason", "cancelled");
                params.put("updated", false);
                AccountUtils.logEvent("asdk_account_info_avatar_tap", true,
                        params, 3);
                avatarChangeListener.onUpdateAvatarCancelled();
            }

            @Override
            public void onProfileImageUpdateStarted() {
                avatarChangeListener.onUpdateAvatarStarted();
            }
        });
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        mUserAvatarEditor.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    protected void uploadProfileImage(final Activity activity, final Account account,
                                    final Bitmap bitmap, final IAvatarChangeListener avatarChangeListener){
        // The returned task is stored so cancelTasks can cancel an upload that is still running.
        mUploadProfileImageTask = account.updateProfileImage(bitmap,
                new IUpdateProfileImageListener() {
                    @Override
                    public void onSuccess(String successMessage) {
                        //telemetry: track that the user updated their account
                        EventParams params = new EventParams();
                        params.put("updated", true);
                        AccountUtils.logEvent("asdk_account_info_avatar_tap", true,
                                params, 3);
                        avatarChangeListener.onUpdateAvatarDone(bitmap);
                    }

                    @Override
                    public void onFailure(int errorCode, String failureMessage) {
                        //telemetry: track that the update avatar failed
                        EventParams params = new EventParams();
                        // The server's failure message is logged as the reason and also shown to
                        // the user. The caller receives the same cancelled signal as for a pick
                        // that was abandoned.
                        params.put("reason", failureMessage);
                        params.put("updated", false);
                        AccountUtils.logEvent("asdk_account_info_avatar_tap", true,
                                params, 3);
                        avatarChangeListener.onUpdateAvatarCancelled();
                        AlertUtils.showErrorDialog(activity, failureMessage);
                    }
                }
        );
    }

    @Override
    public void proxyOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Guarded because results can arrive before any avatar update has created an editor.
        if (mUserAvatarEditor != null) {
            mUserAvatarEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected UserAvatarEditor createUserAvatarEditor(final Activity activity) {
        return new UserAvatarEditor(activity);
    }
}

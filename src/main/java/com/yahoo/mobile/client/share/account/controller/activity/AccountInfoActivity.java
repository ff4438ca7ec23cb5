/*
 * Shows one signed-in account's profile and account-info items, and lets the user open item pages,
 * change the avatar, unlink mailboxes and remove the account. onStart looks up the account named
 * in the launch intent and finishes if it has no token. Otherwise it shows a progress dialog and
 * either fetches the info items directly or logs in first; a successful fetch fills the adapter
 * and may then request linked mailboxes. AccountViewController does the login, sign-out, avatar
 * and activity-result work, while AccountManager callbacks registered in onStart and
 * handleRemoveAccount report profile updates and removal, and onStop unregisters both. One shared
 * progress dialog is shown before each network step and dismissed on the success and failure paths
 * that follow.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.FetchAccountInfoItemsTask;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAvatarChangeListener;
import com.yahoo.mobile.client.share.account.LinkedAccountsListener;
import com.yahoo.mobile.client.share.account.controller.AccountErrors;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.activity.ui.DividerItemDecoration;
import com.yahoo.mobile.client.share.account.model.AccountInfoResponse;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

public class AccountInfoActivity extends BaseAccountActivity
    implements AccountViewController.AccountLoginListener,
    AccountInfoAdapter.Callback, ManageAccountsAvatarFragment.AvatarActionable {
    
    private static final String TAG = "AccountInfoActivity";

    /**
     * Intent extra key holding the account name; both onCreate and onStart read it to look the
     * account up.
     */
    public static final String ARG_ACCOUNT_NAME = "account_name";

    /**
     * Bundle key under which mUri is saved, so a pending credential-confirmation target survives
     * activity recreation.
     */
    protected static final String EXTRA_ACCOUNT_INFO_ITEM_URI = "accountInfoItemUri";

    private AccountManager mAccountManager;

    /**
     * Looked up in onCreate for the avatar fragment and looked up again in every onStart. Several
     * methods cast it to Account, so the manager must return that type.
     */
    private IAccount mAccount;

    private ManageAccountsAvatarFragment mAvatarFragment;

    private TextView mDisplayName, mEmail;
    private RecyclerView mRecyclerView;
    protected AccountInfoAdapter mAdapter;
    private Toolbar mToolbar;

    protected AccountViewController mAccountViewController;

    private ProgressDialog mProgressDialog;

    /**
     * Manager callbacks. The first refreshes the profile text and is registered in onStart; the
     * second is created for each removal in handleRemoveAccount. onStop unregisters both.
     */
    private com.yahoo.mobile.client.share.account.Callback
        mUpdateProfileInfoCallback, mRemoveAccountCallback;

    // for requestPath and clientAuth
    private String mUri;

    /**
     * Resource flag that decides whether linked mailboxes are requested after a successful fetch.
     */
    private boolean mShowLinkedMailBoxes;
    /**
     * Set once a linked-accounts request succeeds, so later fetches skip that request (each
     * onStart runs a fetch). Only onCreate resets it.
     */
    boolean mGotLinkedMailboxes;

    /**
     * Builds the launch intent; the name given here is the only way the activity learns which
     * account to show.
     */
    public static Intent getStartIntent(Activity callerActivity, String accountName) {
        Intent intent = new Intent(callerActivity, AccountInfoActivity.class);
        intent.putExtra(ARG_ACCOUNT_NAME, accountName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yahoo_account_account_info_activity);
        mShowLinkedMailBoxes = getResources().getBoolean(R.bool.ACCOUNT_SHOW_LINKED_MAILBOXES);
        mGotLinkedMailboxes = false;


        mToolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setupToolbar();

        mAccountManager = (AccountManager) AccountManager.getInstance(this);

        mAccount = mAccountManager.getAccountSynchronized(getIntent().getStringExtra(ARG_ACCOUNT_NAME));

        // The fragment is built from the account as looked up here; onStart's later lookup does
        // not replace it, but each successful fetch calls refreshAvatar on it.
        mAvatarFragment = ManageAccountsAvatarFragment.newInstance(mAccount);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.account_info_avatar_fragment_container, mAvatarFragment);
        transaction.commit();

        mDisplayName = (TextView) findViewById(R.id.account_info_name);
        mEmail = (TextView) findViewById(R.id.account_info_email);
        mRecyclerView = (RecyclerView) findViewById(R.id.account_info_items_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(AccountInfoActivity.this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getResources()
                .getDrawable(R.drawable.yahoo_account_recycler_divider)));


        // The adapter reads device security once, at creation; onAccountInfoItemClick checks it
        // again on every click.
        mAdapter = new AccountInfoAdapter(AccountInfoActivity.this, mAccountManager.getSecurityManager().isDeviceSecure());
        mRecyclerView.setAdapter(mAdapter);

        // setAccountViewController can replace this instance before onStart uses it.
        mAccountViewController = new AccountViewController(mAccountManager);

        // Reacts only to event 0. It unregisters itself, so it fires once per registration, and
        // posts the update to the UI thread whatever thread the manager calls from. It skips the
        // update while the activity is finishing.
        mUpdateProfileInfoCallback = new com.yahoo.mobile.client.share.account.Callback() {
            @Override
            protected void onCallback(int event) {
                if (event == 0) {
                    mAccountManager.unregisterCallback(this);

                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProfileInfo();
                            }
                        });
                    }
                }
            }
        };
    }

    void setAccountViewController(AccountViewController accountViewController) {
        mAccountViewController = accountViewController;
    }

    /**
     * The email line appears only when the display name differs from the user name. With display
     * name Pat and user name pat123, both lines are shown; if AccountUtils returns pat123 itself,
     * the email line is hidden. Each content description puts a localized label before the value
     * for accessibility.
     */
    protected void setProfileInfo() {
        //Set Profile Info
        final String displayName = AccountUtils.getDisplayName(mAccount);
        final String userName = mAccount.getUserName();

        if (!Util.isEqual(displayName, userName)) {
            mEmail.setText(userName);
            mEmail.setContentDescription(getString(R.string.account_accessibility_user_id) + " " + userName);
            mEmail.setVisibility(View.VISIBLE);
        }
        else {
            mEmail.setVisibility(View.GONE);
        }
        mDisplayName.setText(displayName);
        mDisplayName.setContentDescription(getString(R.string.account_accessibility_user_name) + " " + displayName);
    }

    /**
     * An empty token, as Util.isEmpty judges it, means the account is no longer signed in; the
     * cast assumes mAccount is an Account.
     */
    private boolean shouldDismissActivityIfCurrentAccountNotLoggedIn() {
        return Util.isEmpty(((Account) mAccount).getToken());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up again on every start, so a sign-out that happened while the activity was
        // stopped is noticed here.
        mAccount = mAccountManager.getAccountSynchronized(
                getIntent().getStringExtra(ARG_ACCOUNT_NAME));

        if (shouldDismissActivityIfCurrentAccountNotLoggedIn()) {
            finish(); // Dismiss this activity as current account is no longer logged in.
        } else {
            setProfileInfo();
            // Registered after the first setProfileInfo, so later profile updates refresh the
            // text; onStop unregisters it.
            mAccountManager.registerCallback(mUpdateProfileInfoCallback);
            AccountUtils.logScreenView("asdk_account_info_screen", new EventParams(), 3);
            // Without a network the activity shows an error dialog that finishes it, and no fetch
            // runs.
            if (!AccountUtils.isNetworkAvailable(AccountInfoActivity.this)) {
                showNetworkError();
            } else {
                // The dialog stays up through login and fetch; fetchAccountInfo's listener or
                // handleFailure dismisses it.
                showProgressDialog();
                if (mAccount.isLoggedIn()) {
                    fetchAccountInfo();
                } else {
                    // A separate listener is used so that a successful login leads on to the
                    // fetch; the activity's own onLoginSuccess would finish the activity instead.
                    mAccountViewController.loginWithAccount(AccountInfoActivity.this, mAccount, new AccountViewController.AccountLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            fetchAccountInfo();
                        }

                        @Override
                        public void onLoginFailure(int loginError, String errorMessage) {
                            handleFailure(loginError, errorMessage);
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs the fetch through the overridable fetchAccountInfoItems. A response with at least one
     * group refreshes the avatar and fills the adapter, and linked mailboxes are requested only
     * when the resource flag is on and none have been received yet. An empty group list is treated
     * as a failure that closes the activity.
     */
    protected void fetchAccountInfo() {
        fetchAccountInfoItems(new FetchAccountInfoItemsTask.Listener() {
            @Override
            public void onSuccess(AccountInfoResponse response) {
                dismissProgressDialog();

                if (!response.getGroups().isEmpty()) {
                    mAvatarFragment.refreshAvatar();
                    mAdapter.setAccountInfoItems(response.getGroups(), response.getFeatures());
                    if (mShowLinkedMailBoxes && !mGotLinkedMailboxes) {
                        requestLinkedAccounts();
                    }
                } else {
                    Log.e(TAG, "Error fetching account info items");

                    // Empty groups are reported as error 2999.
                    if (!isFinishing()) {
                        String message = AccountErrors.getMessage(AccountInfoActivity.this, 2999);
                        AlertUtils.showErrorDialogAndFinish(AccountInfoActivity.this, message);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Fetch failures share the same path as login failures.
                handleFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing here keeps the dialog from outliving the visible activity; onStart shows it
        // again when it fetches again.
        dismissProgressDialog();

        mAccountManager.unregisterCallback(mUpdateProfileInfoCallback);
        // Also drops a removal callback still waiting for its event, so a removal that completes
        // while stopped does not trigger navigation.
        mAccountManager.unregisterCallback(mRemoveAccountCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the controller's pending tasks so their results do not come back after the user
        // has left.
        mAccountViewController.cancelTasks();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // for requestPath and clientAuth
        bundle.putString(EXTRA_ACCOUNT_INFO_ITEM_URI, mUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        // for requestPath and clientAuth
        mUri = bundle.getString(EXTRA_ACCOUNT_INFO_ITEM_URI);
    }

    private void showNetworkError() {
        AlertUtils.showErrorDialogAndFinish(this, getString(R.string.account_no_internet_connection));
    }

    /**
     * Shared failure path for login and fetch. Code 200 hands control to the controller's
     * session-expiry handling for this user and shows no message. Any other code shows the message
     * in a dialog that finishes the activity, unless the activity is already finishing.
     */
    protected void handleFailure(int loginError, String errorMessage) {
        dismissProgressDialog();

        Log.e(TAG, "Error fetching account info items - " + errorMessage);
        if (loginError == 200) {
            // Reauth required.
            mAccountViewController.handleSessionExpire(AccountInfoActivity.this, mAccount.getUserName(), true);
        } else if (!isFinishing()) {
            AlertUtils.showErrorDialogAndFinish(this, errorMessage);
        }
    }

    /**
     * This can be overridden by derived classes.
     */
    protected void fetchAccountInfoItems(FetchAccountInfoItemsTask.Listener listener) {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor; the listener gets the result.
        new FetchAccountInfoItemsTask.Builder(getApplicationContext())
                .setYid(mAccount.getYID())
                .setListener(listener)
                .build()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Passes the results of launched activities on to the account component.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Codes 923, 924 and 925 belong to the controller's flows and are forwarded unchanged.
        // Code 100 is the device-credential screen started in onAccountInfoItemClick: on RESULT_OK
        // the saved mUri opens with clientAuth 1, and any other result does nothing.
        switch(requestCode) {
            case 924:
            case 923:
            case 925:
                mAccountViewController.proxyOnActivityResult(requestCode, resultCode, data);
                break;

            // device credential confirmation, for requestPath and clientAuth
            case 100:
                if (resultCode == RESULT_OK) {
                    loadAccountInfoItemWebView(mUri, "1");
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hides the title and makes the up arrow simply finish the activity.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemSelected(String itemId) {
    }

    /**
     * The avatar fragment's requests go to the controller, which does the update for this account.
     */
    @Override
    public void onUpdateAvatar(IAvatarChangeListener listener) {
        mAccountViewController.updateAvatar(this, mAccount, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes every permission result to the controller, which may have asked for them during
        // an avatar change.
        mAccountViewController.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The avatar fragment always treats this screen as showing the current account, with editing
     * allowed.
     */
    @Override
    public boolean isCurrentAccount(String itemId) {
        return true;
    }

    @Override
    public boolean isEditEnabled() {
        return true;
    }

    @Override
    public void onAccountInfoItemClick(String type, String uri) {
        // for requestPath and clientAuth
        com.yahoo.mobile.client.share.account.SecurityManager securityManager = mAccountManager.getSecurityManager();
        boolean canSupport = securityManager.canSupportKeyguardAuthentication();
        boolean isSecure = securityManager.isDeviceSecure();

        // An ENHANCED item on a device that both supports keyguard authentication and is secured
        // needs the user to confirm credentials first; mUri holds the target until
        // onActivityResult gets code 100.
        if (type.equals("ENHANCED") && canSupport && isSecure) {
            startActivityForResult(securityManager.getConfirmDeviceCredentialIntent(), 100);
            // Assigning after starting the activity is still in time, because the result only
            // arrives later through onActivityResult.
            mUri = uri;
        } else {
            // Otherwise the page opens at once. For ENHANCED items clientAuth is 2 when keyguard
            // authentication is unsupported and 0 when it is supported but the device is not
            // secure; other types get null. The uri is passed as the requestPath argument.
            String requestPath = null;
            if (type.equals("ENHANCED")) {
                if (!canSupport) {
                    requestPath = "2";
                } else if (!isSecure) {
                    requestPath = "0";
                }
            }
            loadAccountInfoItemWebView(uri, requestPath);
        }
    }

    @Override
    public void onAccountUnlinked(final LinkedAccount linkedAccount) {
        // Asks for confirmation first. Cancel only closes the dialog; Unlink closes it, shows
        // progress and starts unlinkAccount, whose listener dismisses the progress again.
        final Dialog unlinkAccountConfirmationDialog = new Dialog(AccountInfoActivity.this);
        CustomDialogHelper.generateTwoButtonDialogWithTitle(
                unlinkAccountConfirmationDialog,
                getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_title),
                getString(R.string.account_linked_accounts_unlink_mailbox_confirmation_dialog_message,
                linkedAccount.getEmail(), mAccount.getUserName()),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlinkAccountConfirmationDialog.dismiss();
                    }
                }, getString(R.string.account_linked_accounts_unlink), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlinkAccountConfirmationDialog.dismiss();
                        showProgressDialog();
                        unlinkAccount(linkedAccount);
                    }
                }
        );
        unlinkAccountConfirmationDialog.show();
    }

    @Override
    public void onAccountRemoved() {
        removeAccount();
    }

    /**
     * On success the adapter gets the linked-account list that the call returns; on failure the
     * error is reported with the unlink toast messages.
     */
    void unlinkAccount(LinkedAccount linkedAccount) {
        LinkedAccountsListener listener = new LinkedAccountsListener() {
            @Override
            public void onSuccess(String yid, List<LinkedAccount> linkedAccounts) {
                updateLinkedAccounts(linkedAccounts);
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissProgressDialog();
                linkedAccountError(errorCode, true);
            }
        };

        ((Account) mAccount).unlinkLinkedAccount(linkedAccount, listener);
    }

    /**
     * Reuses one dialog instance created on first use. It resets the text each time and cannot be
     * cancelled, so the user cannot dismiss it during a request. Any exception from show is caught
     * and dropped, so a failed show leaves the activity running with no dialog.
     */
    protected void showProgressDialog() {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.Theme_Account_Dialog);
        }

        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(getString(R.string.yahoo_account_loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        try {
            mProgressDialog.show();
        } catch (Exception e) {}
    }

    /**
     * Does nothing while finishing, when no dialog exists or when it is hidden. An
     * IllegalArgumentException from dismiss is logged instead of thrown.
     */
    private void dismissProgressDialog() {
        try {
            if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException ie) {
            Log.e(TAG, "IllegalArgumentException while dismissing Progress Dialog");
        }
    }

    /**
     * A path containing account/module/authorize opens the account's authorization activity and
     * ignores clientAuth. Any other path, including null, goes to MemberCenterWebActivity with the
     * yid, requestPath and clientAuth extras.
     */
    protected void loadAccountInfoItemWebView(String requestPath, String clientAuth) {
        // Auth API
        if (requestPath != null && requestPath.contains("account/module/authorize")) {
            mAccount.displayAuthorizationActivity(this);
        } else {
            Intent intent = new Intent(AccountInfoActivity.this, MemberCenterWebActivity.class);
            intent.putExtra("yid", mAccount.getYID());
            // for requestPath and clientAuth
            intent.putExtra("requestPath", requestPath);
            intent.putExtra("clientAuth", clientAuth);
            startActivity(intent);
        }
    }

    /**
     * Shows the memory-cached list first so the adapter has content at once. It then requests a
     * fresh list, which replaces the cached one on success; a failure keeps the cached list and
     * shows a toast.
     */
    void requestLinkedAccounts() {
        // Show whatever we have in mem cache.
        List<LinkedAccount> cachedLinkedAccounts = ((Account) mAccount).getMemCachedLinkedAccounts();
        updateLinkedAccounts(cachedLinkedAccounts);
        LinkedAccountsListener linkedAccountsListener = new LinkedAccountsListener() {
            @Override
            public void onSuccess(String yid, List<LinkedAccount> linkedAccounts) {
                mGotLinkedMailboxes = true;
                updateLinkedAccounts(linkedAccounts);
            }

            @Override
            public void onFailure(int errorCode) {
                linkedAccountError(errorCode, false);
            }
        };
        ((Account) mAccount).requestLinkedAccounts(linkedAccountsListener);
    }

    void updateLinkedAccounts(final List<LinkedAccount> linkedAccounts) {
        mAdapter.refreshLinkedAccounts(linkedAccounts);
    }

    /**
     * The toast depends on the operation. For unlink, codes 0 and 1 each have their own message;
     * for loading, 0 has one message and 1 and 2 share another. Any other code shows no toast.
     */
    void linkedAccountError(final int errorCode, final boolean isAttemptingToUnlink) {
        if (isAttemptingToUnlink) {
            if (errorCode == 0) {
                AlertUtils.showToast(AccountInfoActivity.this,
                        getString(R.string.account_unlink_account_network_unavailable_toast_message));
            } else if (errorCode == 1) {
                AlertUtils.showToast(AccountInfoActivity.this,
                        getString(R.string.account_linked_accounts_unlink_error_toast_message));
            }
        } else {
            if (errorCode == 0) {
                AlertUtils.showToast(AccountInfoActivity.this,
                        getString(R.string.account_linked_accounts_network_unavailable_toast_message));
            } else if (errorCode == 1
                    || errorCode == 2) {
                AlertUtils.showToast(AccountInfoActivity.this,
                        getString(R.string.account_linked_accounts_generic_error_toast_message));
            }
        }
    }

    /**
     * The Cancel button logs the removal event with success false. The sign-out button hands over
     * to handleRemoveAccount, which logs success only once the manager reports event 0. Touches
     * outside the dialog do not dismiss it.
     */
    public void removeAccount() {

        final Dialog removeAccountDialog = new Dialog(AccountInfoActivity.this);
        CustomDialogHelper.generateTwoButtonDialogWithTitle(
                removeAccountDialog,
                getString(R.string.account_remove_dialog_title),
                Html.fromHtml(getString(R.string.account_remove_dialog, mAccount.getUserName())),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAccountDialog.dismiss();
                        EventParams params = new EventParams();
                        params.addToStore("success", false);
                        AccountUtils.logEvent("asdk_account_info_remove_account", true, params, 3);
                    }
                },
                getString(R.string.account_sign_out), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAccountDialog.dismiss();
                        handleRemoveAccount();
                    }
                }
        );
        if (!removeAccountDialog.isShowing()) {
            removeAccountDialog.setCanceledOnTouchOutside(false);
            removeAccountDialog.show();
        }
    }

    /**
     * The callback is registered before signOut starts, so the completion event cannot be missed.
     * On event 0 it logs success and unregisters itself, then either logs into the next enabled
     * account or finishes, unless the activity is already finishing.
     */
    private void handleRemoveAccount() {
        mRemoveAccountCallback = new com.yahoo.mobile.client.share.account.Callback() {
            @Override
            protected void onCallback(int event) {
                if (event == 0) {
                    EventParams params = new EventParams();
                    params.addToStore("success", true);
                    AccountUtils.logEvent("asdk_account_info_remove_account", true, params, 3);
                    mAccountManager.unregisterCallback(this);

                    if (!isFinishing()) {
                        if (needLoginNextEnabledAccount()) {
                            loginNextEnabledAccount();
                        } else {
                            finish();
                        }
                    }
                }
            }
        };
        mAccountManager.registerCallback(mRemoveAccountCallback);
        signOut(mAccount, null, 0);
    }

    /**
     * True when no account is active any more but the controller still lists accounts.
     */
    private boolean needLoginNextEnabledAccount() {
        final String currentActiveAccount = mAccountManager.getCurrentActiveAccount();
        return Util.isEmpty(currentActiveAccount) && !mAccountViewController.getAccountList().isEmpty();
    }

    /**
     * Logins next enabled account after the active account is removed
     */
    protected void loginNextEnabledAccount() {
        // The activity passes itself as the login listener, so either outcome reaches
        // onLoginSuccess or onLoginFailure.
        showProgressDialog();
        mAccountViewController.loginNextEnabledAccount(this, this);
    }

    /**
     * This can be overridden by derived classes.
     */
    protected void signOut(IAccount account, AccountLogoutTaskHandler.OnTaskCompleteListener listener, int reason) {
        // handleRemoveAccount calls this with a null listener and reason 0, and learns of
        // completion through the manager callback instead.
        mAccountViewController.signOut(this, account.getUserName(), listener, reason);
    }

    /**
     * Listener outcomes for loginNextEnabledAccount. Whether or not the next account logs in, the
     * progress is dismissed and the activity closes.
     */
    @Override
    public void onLoginSuccess() {
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onLoginFailure(int loginError, String errorMessage) {
        dismissProgressDialog();
        finish();
    }
}

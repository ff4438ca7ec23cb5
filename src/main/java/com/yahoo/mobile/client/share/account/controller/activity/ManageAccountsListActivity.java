/*
 * Lists the device's accounts in a RecyclerView and lets the user add, remove, sign out of, enable
 * or disable them, with an edit mode switched from the toolbar menu. The adapter reports user
 * actions through the Callback methods. A toggle is recorded in mAccountToggleState and ended by
 * onAccountToggleComplete, which notifies the adapter's listener and clears the state. Enabling a
 * disabled account may first need a device-credential screen; if the activity was recreated
 * meanwhile, the account's yid is restored from the saved bundle and reloaded in a background
 * task. Sign-in results arrive through a broadcast registered between onStart and onStop, which
 * dismisses the progress dialog, ends the toggle and refreshes the list.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.Account;
import com.yahoo.mobile.client.share.account.AccountBroadcasts;
import com.yahoo.mobile.client.share.account.AccountLogoutTaskHandler;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.activity.ui.AccountProgressDialog;
import com.yahoo.mobile.client.share.account.controller.activity.ui.ManageAccountsOnboardingView;
import com.yahoo.mobile.client.share.account.controller.activity.ui.ToolTipWindow;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * To show a list of account in a device
 */
public class ManageAccountsListActivity extends BaseAccountActivity
        implements DialogInterface.OnDismissListener, AccountViewController.AccountLoginListener, ManageAccountsAdapter.Callback {

    /**
     * Bundle key under which onSaveInstanceState stores the yid of an account whose toggle is
     * still pending, so the toggle can be resumed after recreation.
     */
    protected static final String ACCOUNT_TOGGLE_SAVED_YID = "account_toggle_saved_yid";

    private static final String LOG_TAG = "ManageAccountsListActivity";

    /**
     * A context menu item used to turn the view into edit mode
     */
    protected MenuItem mEditMenuItem;

    /**
     * The toggle state of the adapter.
     */
    protected AccountToggleState mAccountToggleState;

    /**
     * An adapter provides data for the list view
     */
    ManageAccountsAdapter mAccountsAdapter;

    /**
     * An account view controller provides an interface to access API
     */
    protected AccountViewController mAccountViewController;

    /**
     * An account manager
     */
    IAccountManager mAccountManager;

    /**
     * Edit hint anchored to the toolbar; it is dismissed when edit mode starts and in onStop.
     */
    ToolTipWindow mToolTipWindow;

    /**
     * Yid read back from the saved bundle in onCreate. handleToggleStateAfterKeyguard uses it when
     * no toggle state survived, and ToggleSavedAccountTask clears it once it finishes.
     */
    protected String mAccountToggleSavedYid;

    Toolbar mToolbar;

    /**
     * Set only by ToggleSavedAccountTask, so that onAccountToggleComplete knows the state was
     * rebuilt without an adapter listener and must refresh the whole list instead.
     */
    boolean mAccountToggleSavedYidRestore = false;

    /**
     * Created lazily by the first showProgressDialog call and reused afterwards.
     */
    private AccountProgressDialog mProgressDialog;

    private BroadcastReceiver mAccountEventsBroadcastReceiver;

    /**
     * Removal confirmation dialog, rebuilt on each onRemoveAccount call.
     */
    private Dialog mDialog;

    private SharedPreferences mSharedPreferences;

    /**
     * Callback for an account removal. It is registered with the manager just before sign-out, and
     * unregistered when it fires, when sign-out is cancelled, or in onStop.
     */
    private com.yahoo.mobile.client.share.account.Callback mRemoveAccountCallback;

    /**
     * True while the list is in edit mode; only enableEditMode and disableEditMode change it.
     */
    private boolean inEditMode;

    public static Intent getStartIntent(Activity fromActivity) {
        return new Intent(fromActivity, ManageAccountsListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_manage_accounts);

        // The manager must exist before setupAccountsView, because the adapter is built from it.
        mAccountManager = AccountManager.getInstance(this);
        mAccountViewController = new AccountViewController(mAccountManager);

        mToolbar = (Toolbar) findViewById(R.id.account_toolbar);
        setupToolbar();

        RecyclerView accountsList = (RecyclerView) findViewById(R.id.account_manage_accounts_list);

        // The adapter must be created here because onStart, onResume and the broadcast receiver
        // all use mAccountsAdapter.
        setupAccountsView(accountsList);
        //Set up observer to update list view
        mAccountEventsBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A successful sign-in is how an enabling toggle finishes, so the receiver also
                // ends any pending toggle before refreshing the rows.
                if (intent.getAction().equals("com.yahoo.android.account.signed.in")) {
                    safeDismissProgressDialog();
                    onAccountToggleComplete();
                    mAccountsAdapter.notifyAccountSetChanged();
                }
            }
        };

        mToolTipWindow = new ToolTipWindow(this);
        mSharedPreferences = getSharedPreferences(Util.getSharedPrefsId(this), Context.MODE_PRIVATE);

        // A non-null bundle means the activity was recreated. The yid restored here lets a
        // credential result that arrives after recreation still finish the toggle.
        if (savedInstanceState != null) {
            mAccountToggleSavedYid = savedInstanceState.getString(ACCOUNT_TOGGLE_SAVED_YID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EventParams eventParams = new EventParams();
        // The current account count is sent with the screen-view event as a_nitems.
        eventParams.put("a_nitems", mAccountsAdapter.getAccountCount());

        AccountUtils.logScreenView("asdk_manage_accounts_screen", eventParams, 3);
        // Start receiving event updates
        registerReceiver(mAccountEventsBroadcastReceiver, new IntentFilter("com.yahoo.android.account.signed.in"));

        // The onboarding view appears only once, because showManageAccountsOnboardingFlow writes
        // the preference false; later starts show the edit tooltip instead.
        if (shouldShowManageAccountsOnboardingFlow()) {
            showManageAccountsOnboardingFlow();
        } else {
            showEditToolTip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the list each time the activity returns to the foreground, so account changes
        // made elsewhere show up.
        mAccountsAdapter.notifyAccountSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the account's yid is saved. The adapter listener cannot go into a bundle, which is
        // why the restore path rebuilds the state with a null listener.
        if (mAccountToggleState != null && mAccountToggleState.account != null) {
            outState.putString(ACCOUNT_TOGGLE_SAVED_YID, mAccountToggleState.account.getYID());
        }
    }

    private void showEditToolTip() {
        // Both the tooltip's HTML text and its offset come from resources.
        mToolTipWindow.showToolTip(mToolbar, "Edit",
                Html.fromHtml(getResources().getString(R.string.yahoo_account_manage_accounts_edit_tooltip)),
                getResources().getInteger(R.integer.yahoo_account_manage_account_edit_tooltip_offset));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The receiver registered in onStart and the removal callback are released here, so
        // neither fires while the activity is stopped.
        safeDismissProgressDialog();

        // Stop receiving event updates
        unregisterReceiver(mAccountEventsBroadcastReceiver);

        //Unregister callback
        ((AccountManager) mAccountManager).unregisterCallback(mRemoveAccountCallback);

        mToolTipWindow.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.manage_accounts_menu, menu);

        // Kept so that edit mode can swap this item's title between edit and done.
        mEditMenuItem = menu.findItem(R.id.account_edit_accounts);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // One menu item switches edit mode in both directions; any other item returns false so the
        // framework can handle it.
        if (item.getItemId() == R.id.account_edit_accounts) {
            if (!inEditMode) {
                enableEditMode();
            } else {
                disableEditMode();
            }

            ret = true;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 921 is the request code used by doWebLogIn. A successful sign-in closes this screen with
        // RESULT_OK. A cancel closes it only when the adapter holds no accounts; with an account
        // count of 0 the caller gets RESULT_CANCELED.
        if (requestCode == 921) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // If there are no accounts, this is a valid scenario (and the app will be terminated).
                // Otherwise, and the user should be able to cancel.
                if (mAccountsAdapter.getAccountCount() == 0) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        } else if (requestCode == 100) {
            // 100 is the request code of the device-credential screen started by onAccountToggled.
            ManageAccountsListActivity.this.handleToggleStateAfterKeyguard(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On success, continues enabling the account held in mAccountToggleState. If that state was
     * lost to recreation, it reloads the account from the saved yid in the background; with no
     * saved yid, or when the credential check failed, it just ends the toggle.
     */
    private void handleToggleStateAfterKeyguard(int resultCode) {
        if (resultCode == RESULT_OK) {
            if (mAccountToggleState != null && mAccountToggleState.account != null) {
                handleAccountToggledOn(mAccountToggleState.account);
            } else {
                // No toggle state in memory; restore the account from the saved yid
                if (mAccountToggleSavedYid != null) {
                    new ToggleSavedAccountTask().execute(mAccountToggleSavedYid);
                } else {
                    onAccountToggleComplete();
                }
            }
        } else {
            onAccountToggleComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back press leaves edit mode; only a later press closes the activity.
        if (this.inEditMode) {
            disableEditMode();
            return;
        }

        // Close activity
        super.onBackPressed();
    }

    @Override
    public void onAddAccount() {
        doWebLogIn();
    }

    @Override
    public void onNoAccountsFound() {
        // The adapter calls this when it finds no accounts, and the screen closes.
        finish();
    }

    @Override
    public void onRemoveAccount(final int position, final IAccount account) {
        // Builds a two-button confirmation. Cancel logs a failed removal. Sign-out registers a
        // one-shot callback and then signs the account out. When the callback runs, it removes the
        // row and, if no account is active afterwards, logs in the first listed account.
        mDialog = new Dialog(this);
        CustomDialogHelper.generateTwoButtonDialogWithTitle(mDialog,
                getString(R.string.account_remove_dialog_title),
                Html.fromHtml(getString(R.string.account_remove_dialog, account.getUserName())),
                getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        EventParams eventParams = new EventParams();
                        eventParams.addToStore("success", false);
                        AccountUtils.logEvent("asdk_manage_accounts_remove_account", true, eventParams, 3);
                    }
                }, getString(R.string.account_sign_out), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();

                        // Set callback
                        mRemoveAccountCallback = new com.yahoo.mobile.client.share.account.Callback() {
                            // Unregisters itself first, so it runs once per removal. It skips all
                            // work if the activity is already finishing.
                            @Override
                            protected void onCallback(int result) {
                                // Unregister callback
                                ((AccountManager) mAccountManager).unregisterCallback(this);

                                // Check if we've finished or not
                                if (!ManageAccountsListActivity.this.isFinishing()) {
                                    // Log event
                                    EventParams eventParams = new EventParams();
                                    eventParams.addToStore("success", true);
                                    AccountUtils
                                            .logEvent("asdk_manage_accounts_remove_account", true, eventParams, 3);

                                    // Remove account from list
                                    mAccountsAdapter.removeAccountAtPosition(position);

                                    // Force sign in if there is no active yid
                                    String currentYid = mAccountManager.getCurrentActiveAccount();

                                    // With an empty account list nothing is logged in, and no
                                    // account stays active.
                                    if (Util.isEmpty(currentYid)) {
                                        List<IAccount> accountList = mAccountViewController.getAccountList();

                                        if (!accountList.isEmpty()) {
                                            doLogin(accountList.get(0));
                                        }
                                    }
                                }
                            }
                        };

                        //Register callback
                        ((AccountManager) mAccountManager).registerCallback(mRemoveAccountCallback);

                        //Sign out
                        signOut(account, new AccountLogoutTaskHandler.OnTaskCompleteListener() {
                            // Post-removal work is left to mRemoveAccountCallback.
                            @Override
                            public void onComplete() {
                                // Do nothing
                            }

                            // A cancelled sign-out drops the registered callback so it does not
                            // act on this removal.
                            @Override
                            public void onCancel() {
                                ((AccountManager) mAccountManager).unregisterCallback(mRemoveAccountCallback);
                            }
                        }, 0);
                    }
                });

        // Shows the dialog only if it is not already on screen; a tap outside it does not close
        // it.
        showConfirmationDialog();
    }

    @Override
    public void onAccountToggled(final int position, final IAccount account, ManageAccountsAdapter.AccountToggleCompleteListener listener) {
        // The state is recorded first so that every branch, including the asynchronous ones, can
        // finish through onAccountToggleComplete. A logged-in account is signed out. A disabled
        // account is enabled. Any other account just has its enabled flag flipped.
        mAccountToggleState = new AccountToggleState(account, listener);

        //Get the current active yid
        final String currentYid = mAccountManager.getCurrentActiveAccount();

        if (account.isLoggedIn()) {
            signOut(account, createLogoutTaskCompleteListener(position, account, currentYid), 3);
        } else if (!account.isEnabled()) {
            com.yahoo.mobile.client.share.account.SecurityManager securityManager =
                    ((AccountManager) mAccountManager).getSecurityManager();

            // If any one of these holds, the credential screen is skipped: account protection is
            // off, keyguard authentication is unsupported, or the device has no secure lock.
            if ((!((AccountManager) mAccountManager).getSecurityManager().isAccountsProtected()) ||
                    !securityManager.canSupportKeyguardAuthentication() ||
                    !securityManager.isDeviceSecure()) {
                // Set active account if there is no active yahoo account
                handleAccountToggledOn(account);
            } else {
                // Keyguard required
                startActivityForResult(securityManager.getConfirmDeviceCredentialIntent(), 100);
            }
        } else {
            //Notify accounts list of set change
            AccountBroadcasts.sendLocalBroadcast(getApplicationContext(), new Intent("com.yahoo.android.account.set.changed"));

            // Toggle enabled state of the account
            toggleAccountEnabled();

            // This branch does no network work, so the toggle ends at once.
            onAccountToggleComplete();
        }
    }

    /**
     * Builds the listener for a toggle-off sign-out. Cancel redraws the row and logs a cancelled
     * event. Completion flips the enabled flag and, if the signed-out account was the active one,
     * logs in the first listed account.
     */
    private AccountLogoutTaskHandler.OnTaskCompleteListener createLogoutTaskCompleteListener(
            final int position, final IAccount account, final String currentAccountName) {
        return new AccountLogoutTaskHandler.OnTaskCompleteListener() {
                @Override
                public void onCancel() {
                    mAccountsAdapter.notifyItemChanged(position);

                    EventParams eventParams = new EventParams();
                    // Records the direction the user asked for, which is the opposite of the
                    // current flag, since the flag is left unchanged on cancel.
                    eventParams.addToStore("enable", !account.isEnabled());
                    eventParams.addToStore("success", false);
                    eventParams.addToStore("reason", "cancelled");
                    AccountUtils.logEvent("asdk_manage_accounts_toggle", true, eventParams, 3);

                    onAccountToggleComplete();
                }

                @Override
                public void onComplete() {
                    toggleAccountEnabled();

                    // The state is cleared before the optional login, so the later sign-in
                    // broadcast finds no toggle to end.
                    onAccountToggleComplete();

                    String accountName = account.getAccountName();

                    // Compares the account name with the active account captured in
                    // onAccountToggled before sign-out.
                    if (accountName.equals(currentAccountName)) {
                        // Change active account, try to log in at first account in account view controller list
                        List<IAccount> accountList = mAccountViewController.getAccountList();

                        if (!accountList.isEmpty()) {
                            doLogin(accountList.get(0));
                        }
                    }
                }
            };
    }

    @Override
    public void onAccountInfoClick(IAccount account) {
        mAccountViewController.accountInfo(this, account.getAccountName());
    }

    private void setupToolbar() {
        // The title is hidden, and the up arrow is shown outside edit mode; tapping it finishes
        // the activity.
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

    private void setupAccountsView(RecyclerView accountList) {
        // Initialize accounts adapter
        mAccountsAdapter = new ManageAccountsAdapter(this, mAccountManager);

        // Attach account adapter to the list view
        accountList.setAdapter(mAccountsAdapter);
        // A fixed size lets RecyclerView skip re-measuring itself when rows change.
        accountList.setHasFixedSize(true);
        accountList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The progress dialog shown here is dismissed by the sign-in broadcast or by onLoginFailure;
     * this activity is also the login listener.
     */
    protected void doLogin(IAccount account) {
        showProgressDialog();
        mAccountViewController.loginWithAccount(this, account, this);
    }

    private void doWebLogIn() {
        // Starts web sign-in with the login URL and the signin method; the result returns to
        // onActivityResult under 921.
        Intent webLogin = new Intent(this, SignInWebActivity.class);
        webLogin.putExtra("signin_uri", AccountManager.getLoginUrl(this));
        webLogin.putExtra("signin_method", "signin");
        startActivityForResult(webLogin, 921);
    }

    /**
     * Sign-out is keyed by user name; sourceContext is passed to the controller unchanged.
     */
    protected void signOut(IAccount account, final AccountLogoutTaskHandler.OnTaskCompleteListener listener, int sourceContext) {
        mAccountViewController.signOut(this, account.getUserName(), listener, sourceContext);
    }

    /**
     * Enter edit mode
     */
    private void enableEditMode() {
        // While editing, the up arrow is hidden and the menu item reads done; the tooltip is
        // closed because it points at the edit action.
        this.inEditMode = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mEditMenuItem.setTitle(getString(R.string.account_setup_done));

        mAccountsAdapter.enableEditMode();

        //Dismiss the edit tooltip
        mToolTipWindow.dismiss();
    }

    /**
     * Leave edit mode
     */
    private void disableEditMode() {
        // Reverses enableEditMode; Back reaches it as well.
        this.inEditMode = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEditMenuItem.setTitle(getString(R.string.yahoo_account_manage_accounts_edit));

        mAccountsAdapter.disableEditMode();
    }

    private void showConfirmationDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    /**
     * Toggle enabled state of the account
     */
    protected void toggleAccountEnabled() {
        // Flips the enabled flag of the account in the current toggle state, through the concrete
        // Account type; with no state it does nothing.
        if (mAccountToggleState != null && mAccountToggleState.account != null) {
            ((Account) mAccountToggleState.account).toggleEnabled();
        }
    }

    /**
     * Ends the current toggle. It notifies the adapter's listener, or, for state rebuilt after
     * recreation, redraws the whole list; then it clears the state and the restore flag. With no
     * state it does nothing, so repeated calls have no effect.
     */
    protected void onAccountToggleComplete() {
        if (mAccountToggleState != null) {
            if (mAccountToggleState.listener != null) {
                mAccountToggleState.listener.onComplete();
            } else if (mAccountToggleSavedYidRestore) {
                // State was never set up by the adapter.
                // This will refresh all of the status indicators (e.g. checkmark) as none of them
                // should be displayed in case an account is being re-enabled.
                mAccountsAdapter.notifyDataSetChanged();
            }

            mAccountToggleState = null;
            mAccountToggleSavedYidRestore = false;
        }
    }

    /**
     * Logs a successful enable. In single-user mode with an account already active, it only flips
     * the flag and ends the toggle; otherwise it logs the account in and lets the sign-in
     * broadcast end the toggle.
     */
    void handleAccountToggledOn(IAccount account) {
        EventParams eventParams = new EventParams();
        eventParams.addToStore("enable", true);
        eventParams.addToStore("success", true);
        AccountUtils.logEvent("asdk_manage_accounts_toggle", true, eventParams, 3);

        if (((AccountManager) mAccountManager).isSingleUser() && !Util.isEmpty(mAccountManager.getCurrentActiveAccount())) {
            // Notify accounts list of set change
            AccountBroadcasts.sendLocalBroadcast(getApplicationContext(), new Intent("com.yahoo.android.account.set.changed"));

            // Toggle enabled state of the account
            toggleAccountEnabled();

            onAccountToggleComplete();
        } else {
            doLogin(account);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Shows the edit tooltip again whenever a dialog reporting to this listener is dismissed.
        showEditToolTip();
    }

    boolean shouldShowManageAccountsOnboardingFlow() {
        // Defaults to true, so onboarding shows on the first visit until the flag is written
        // false.
        return mSharedPreferences.getBoolean("show_manage_accounts_onboarding", true);
    }

    private void showManageAccountsOnboardingFlow() {
        ManageAccountsOnboardingView manageAccountsOnboardingView = getManageAccountsOnboardingView();
        manageAccountsOnboardingView.show(getSupportFragmentManager(), "");

        // apply writes asynchronously; the view is already showing by then.
        mSharedPreferences
                .edit()
                .putBoolean("show_manage_accounts_onboarding", false)
                .apply();
    }

    /**
     * Overridable factory for the onboarding view.
     */
    protected ManageAccountsOnboardingView getManageAccountsOnboardingView() {
        return new ManageAccountsOnboardingView();
    }

    /**
     * Success needs nothing here, because the sign-in broadcast receiver does that work.
     */
    @Override
    public void onLoginSuccess() {
        // Do nothing
    }

    @Override
    public void onLoginFailure(int error, String message) {
        // Removes the progress dialog and redraws the rows, so they show the accounts' real state
        // after the failed login.
        safeDismissProgressDialog();
        mAccountsAdapter.notifyAccountSetChanged();
    }

    protected void showProgressDialog() {
        // A finishing activity gets no dialog. The first call creates the dialog, and later calls
        // show the same instance again.
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = AccountProgressDialog.show(this, false, null);
                mProgressDialog.setCanceledOnTouchOutside(false);
            } else {
                mProgressDialog.show();
            }
        }
    }

    protected void safeDismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing, and only while the activity is not
        // finishing.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reloads the account for a saved yid off the main thread, then resumes enabling it; the
     * progress dialog covers the background load.
     */
    private class ToggleSavedAccountTask extends AsyncTask<String, Void, IAccount> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected IAccount doInBackground(String... args) {
            // args[0] is the saved yid passed to execute.
            return mAccountManager.getAccountSynchronized(args[0]);
        }

        @Override
        protected void onPostExecute(IAccount account) {
            // Marks the state as restored so onAccountToggleComplete redraws the whole list. An
            // existing state is kept; otherwise one with no listener is built.
            mAccountToggleSavedYidRestore = true;
            if (mAccountToggleState == null) {
                mAccountToggleState = new AccountToggleState(account, null);
            }
            handleAccountToggledOn(account);
            safeDismissProgressDialog();
            // Cleared so that a later credential result does not reload the same account again.
            mAccountToggleSavedYid = null;
        }
    }

    /**
     * Immutable pair: the account being toggled and the adapter listener to call when the toggle
     * ends. The listener is null for state rebuilt after recreation.
     */
    protected static class AccountToggleState {
        public final IAccount account;
        public final ManageAccountsAdapter.AccountToggleCompleteListener listener;

        public AccountToggleState(IAccount account, ManageAccountsAdapter.AccountToggleCompleteListener listener) {
            this.account = account;
            this.listener = listener;
        }
    }
}

package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.ImageLoader;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.CustomDialogHelper;
import com.yahoo.mobile.client.share.account.controller.activity.ui.ToolTipWindow;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Row layout: position 0 is the header and positions 1..n are the accounts. Position n+1 is "Add
 * Account", which exists only outside edit mode. Example: with 3 accounts there are 5 items
 * normally and 4 in edit mode.
 */
public class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Offset for the first item in the list, which exists only to hold the header (if present). */
    public static final int HEADER_OFFSET = 1;

    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_ACCOUNT_ITEM = 1;
    protected static final int TYPE_ADD_ACCOUNT_ITEM = 2;

    /** Indicate if the tooltip to remove accounts is already shown while entering edit mode. */
    private boolean isToolTipShown = false;

    /**
     * Interface to delegate interaction events on accounts in the "Manage Accounts" Activity.
     * Appropriate implementations should be set when creating the Adapters.
     */
    public interface Callback {
        /**
         * Delegate for info button click message when showing the list of accounts
         *
         * @param account the account to get info for
         */
        void onAccountInfoClick(IAccount account);

        /**
         * Delegate for add account tap messages (for account list item and circle icon)
         *
         */
        void onAddAccount();

        /**
         * Delegate for remove account icon tap
         */
        void onRemoveAccount(int position, IAccount account);

        /**
         * Delegate for account switch state (enable, disable) toggle
         */
        void onAccountToggled(int position, IAccount account, AccountToggleCompleteListener listener);

        /**
         * Called when there are no remaining accounts to show.
         */
        void onNoAccountsFound();
    }

    public interface AccountToggleCompleteListener {
        /**
         * Called when toggling the account state completes.
         */
        void onComplete();
    }

    /**
     * Listener used to delegate events to the activity.
     */
    private Callback mListener;

    private IAccountManager mAccountManager;

    /**
     * The list of accounts shown in the ManageAccountsActivity
     */
    private List<IAccount> mAccounts;

    public static final float ENABLED_ACCOUNT_ITEM_ALPHA = 1f; // 100%
    public static final float DISABLED_ACCOUNT_ITEM_ALPHA = 0.5f; // 50%

    /**
     * If the user unchecks the
     * {@link com.yahoo.mobile.client.android.libs.account.R.layout#manage_accounts_list_item_account} switch more than this count,
     * then stop showing the confirmation dialog.
     */
    protected static final int TOGGLE_ACCOUNT_CONFIRMATION_DIALOG_MAX_COUNT = 5;

    protected static final int HEADER_POSITION = 0;

    public ToolTipWindow mToolTipWindow;

    /** Indicates whether edit mode is enabled or not. */
    private boolean inEditMode;

    public ManageAccountsAdapter(Callback listener, IAccountManager accountManager) {
        mListener = listener;
        mAccountManager = accountManager;
        setAccounts();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tooltip window is made once, with the context of the first parent that creates a
        // view holder.
        if (mToolTipWindow == null) {
            mToolTipWindow = new ToolTipWindow(parent.getContext());
        }

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_HEADER_ITEM:
                viewHolder = new HeaderItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false));
                break;
            case TYPE_ACCOUNT_ITEM:
                viewHolder = new AccountItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account, parent, false), mListener);
                break;
            case TYPE_ADD_ACCOUNT_ITEM:
                viewHolder = new AddAccountItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false), mListener);
                break;
            default:
                // Only the three declared view types are valid.
                throw new IllegalArgumentException("view type not defined");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Account rows need mAccountManager to be an AccountManager, because the cast fails for
        // any other IAccountManager.
        if (holder instanceof AccountItemViewHolder) {
            ((AccountItemViewHolder) holder).bindData(getAccountAtPosition(position), inEditMode, ((AccountManager) mAccountManager).getImageLoader());
        } else if (holder instanceof HeaderItemViewHolder){
            ((HeaderItemViewHolder) holder).bindData(inEditMode);
        }
    }

    /**
     * Returns the account in the list displayed at the given index, accounting for any
     * offset due to the presence of a list header.
     *
     * @param position
     * @return the account at the specified position
     */
    private IAccount getAccountAtPosition(int position) {
        return mAccounts.get(position - HEADER_OFFSET);
    }

    /**
     * Informs this adapter to remove the account at the specified index from the list.
     *
     * @param index the index of the account to remove
     */
    public void removeAccountAtPosition(final int index) {
        // index is an adapter position. Subtracting the header gives the list index, so adapter
        // position 1 is account 0.
        final int realPosition = index - HEADER_OFFSET;

        // Out-of-range positions and an empty list are ignored without any change.
        if (mAccounts.size() > 0 && realPosition >= 0 && realPosition < mAccounts.size()) {
            mAccounts.remove(realPosition);

            // When the last account is removed, the callback is told instead of the adapter being
            // notified of a removal.
            if (mAccounts.size() > 0) {
                notifyItemRemoved(index);
            } else {
                mListener.onNoAccountsFound();
            }
        }
    }

    /**
     * Gets the number of accounts represented by this adapter.
     *
     * @return the number of accounts in the adapter
     */
    public int getAccountCount() {
        return !Util.isEmpty(mAccounts) ? mAccounts.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = getAccountCount();

        // In edit mode there is no "Add Account" row, so the count is the number of accounts plus
        // the header.
        if (!inEditMode) {
            // Only show the Add Account list item when NOT in Edit Mode
            count++;
        }

        // Add one for the header item
        count++;

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // HEADER_OFFSET - 1 is position 0, which holds the header.
        if (position == HEADER_OFFSET - 1) {
            type = TYPE_HEADER_ITEM;
        } else if (position == mAccounts.size() + HEADER_OFFSET) {
            type = TYPE_ADD_ACCOUNT_ITEM;
        } else {
            type = TYPE_ACCOUNT_ITEM;
        }

        return type;
    }

    /**
     * Informs the adapter that the set of accounts in the Account Manager may have changed, and
     * that this adapter should refresh its list of accounts.
     */
    public void notifyAccountSetChanged() {
        setAccounts();
    }

    /**
     * This runs from the constructor, so mListener must already be set, and onNoAccountsFound may
     * fire during construction. mAccounts is a new list each time and is never null, and it is
     * empty when there are no accounts.
     */
    protected void setAccounts() {
        final Set<IAccount> accounts = mAccountManager.getAllAccounts();
        mAccounts = new ArrayList<>();

        if (Util.isEmpty(accounts)) {
            mListener.onNoAccountsFound();
        } else {
            mAccounts.addAll(accounts);
            // Sort the list and set accounts
            AccountViewController.sortAccounts(mAccounts, null);
        }

        // Called on every refresh, including the first one from the constructor.
        notifyDataSetChanged();
    }

    /**
     * Informs the adapter that it should switch to edit mode, where switch buttons change to remove
     * buttons, and the "Add Account" list item is hidden.
     */
    public void enableEditMode() {
        if (!inEditMode) {
            inEditMode = true;
            // Resetting this lets the remove tooltip appear once each time edit mode is entered.
            isToolTipShown = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Informs the adapter that it should switch out of edit mode.
     */
    public void disableEditMode() {
        if (inEditMode) {
            inEditMode = false;
            // The tooltip from edit mode is closed when leaving edit mode.
            mToolTipWindow.dismiss();
            notifyDataSetChanged();
        }
    }

    /** View Holder for "Add Account" list item. */
    class AddAccountItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Callback mListener;

        public AddAccountItemViewHolder(View view, Callback listener) {
            super(view);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            AccountUtils.logEvent("asdk_manage_accounts_add_account", true,
                    new EventParams(), 3);
            mListener.onAddAccount();
        }
    }

    /** View Holder for a single Account. */
    class AccountItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final TextView mName;
        private final TextView mEmail;
        private final OrbImageView mImage;
        private final SwitchCompat mStateToggle;
        private final TextView mRemove;
        private final TextView mAccountInfo;
        private final CoordinatorLayout mCoordinator;

        protected Context mContext;
        protected Callback mListener;
        private IAccount mAccount;
        private boolean isCurrentActiveAccountItem;

        public AccountItemViewHolder(View view, final Callback listener) {
            super(view);
            mContext = view.getContext();
            mName = (TextView) view.findViewById(R.id.account_display_name);
            mEmail = (TextView) view.findViewById(R.id.account_email);
            mImage = (OrbImageView) view.findViewById(R.id.account_profile_image);
            mStateToggle = (SwitchCompat) view.findViewById(R.id.account_state_toggle);
            mRemove = (TextView) view.findViewById(R.id.account_remove);
            mAccountInfo = (TextView) view.findViewById(R.id.account_info);
            mCoordinator = (CoordinatorLayout) view.findViewById(R.id.account_coordinator);
            mListener = listener;
        }

        /**
         * Binds the data for an account to this view holder.
         *
         * @param account       The account
         */
        public void bindData(IAccount account, boolean isInEditMode, ImageLoader imageLoader) {
            // Single user mode is read from a boolean resource here. The cancel path reads it from
            // the AccountManager instead.
            boolean isSingleUser = mContext.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);

            mAccount = account;

            setAccountNameAndEmail(mAccount, isSingleUser);

            imageLoader.loadImageIntoView(mAccount.getImageUri(), mImage);

            // The switch is set before its listener is attached at the end of this method.
            mStateToggle.setChecked(account.isEnabled());

            if (!isInEditMode) {
                mStateToggle.setVisibility(View.VISIBLE);
                mRemove.setVisibility(View.INVISIBLE);
                mAccountInfo.setVisibility(View.VISIBLE);
            } else {
                // Remove button will be shown in edit mode
                mStateToggle.setVisibility(View.INVISIBLE);
                mRemove.setVisibility(View.VISIBLE);
                mAccountInfo.setVisibility(View.GONE);

                // Show the tooltip if not shown already
                if (!isToolTipShown) {
                    // Set before the tooltip is shown, so only the first account row bound in edit
                    // mode anchors the tooltip.
                    isToolTipShown = true;
                    mToolTipWindow.showToolTip(mRemove, "Remove", Html.fromHtml(
                            mContext.getResources().getString(R.string.yahoo_account_manage_accounts_remove_tooltip)));
                }
            }

            setItemViewAlpha(mStateToggle.isChecked());

            // In single user mode the info button is always hidden. Otherwise it gets a click
            // listener, and it is enabled only while the switch is on.
            if (isSingleUser) {
                mAccountInfo.setVisibility(View.GONE);
            } else {
                mAccountInfo.setOnClickListener(this);
            }

            mRemove.setOnClickListener(this);
            mRemove.setContentDescription(itemView.getContext().getString(R.string.account_accessibility_account_remove_manage_account, mAccount.getAccountName()));
            mStateToggle.setOnCheckedChangeListener(this);
        }

        /**
         * Sets the displayed account names (full name and email) from the given account.
         */
        private void setAccountNameAndEmail(IAccount account, boolean isSingleUser) {
            final String accountEmail = account.getUserName();
            final String accountName = AccountUtils.getDisplayName(account);

            mName.setText(accountName);

            // for a11y testing, the button has to be differentiated between accounts
            // the easiest way is to put different names
            mAccountInfo.setContentDescription(itemView.getContext().getString(R.string.account_accessibility_account_info_button_in_manage_account, account.getAccountName()));

            //check if this is the active account
            String activeAccount = AccountManager.getInstance(itemView.getContext()).getCurrentActiveAccount();
            // The active account is matched by user name, not by account name. When there is no
            // active account, nothing matches.
            isCurrentActiveAccountItem = !Util.isEmpty(activeAccount) && activeAccount.equals(accountEmail);

            // Only the current active account in single user mode is marked active; all others are marked inactive.
            if(isCurrentActiveAccountItem && isSingleUser) {
                markAccountActive();
            } else {
                markAccountInactive();
            }

            // The user name is hidden when it equals the display name, so the same text is not
            // shown twice.
            if (!Util.isEqual(accountName, accountEmail)) {
                mEmail.setText(accountEmail);
                mEmail.setVisibility(View.VISIBLE);
            } else {
                mEmail.setVisibility(View.GONE);
            }
        }

        private void markAccountInactive() {
            mName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            updateRootViewContentDesc();
        }

        /**
         * The content description marks this row as the active account and replaces the enabled or
         * disabled wording set by updateRootViewContentDesc.
         */
        private void markAccountActive() {
            mName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.yahoo_account_active_account_indicator,0);

            itemView.setContentDescription(mAccount.getAccountName() + " " +
                    itemView.getContext().getString(R.string.account_content_desc_active));
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.account_remove) {
                // Notify the Activity that the remove icon is tapped.
                if (getAdapterPosition() != -1) {
                    mListener.onRemoveAccount(getAdapterPosition(), mAccount);

                    mToolTipWindow.dismiss();
                }
            } else if (view.getId() == R.id.account_info) {
                EventParams eventParams = new EventParams();
                eventParams.addToStore("initiated_from", "manage_accounts");
                AccountUtils.logEvent("asdk_account_info_tap", true,
                        eventParams, 3);
                // Notify that the info button is tapped
                mListener.onAccountInfoClick(mAccount);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            if (buttonView.getId() == R.id.account_state_toggle) {
                final AccountToggleCompleteListener completeListener = new AccountToggleCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Only turning an account off shows the disabled message and removes the
                        // active mark.
                        if (!isChecked && !mAccount.isEnabled()) {
                            // The snackbar and the inactive marking are posted to the main looper,
                            // so they run on the UI thread whichever thread calls onComplete.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showAccountDisabledMessage();
                                    markAccountInactive();
                                }
                            });
                        }

                        // Re-set the checked state once again to reflect the final account state set.
                        mStateToggle.setChecked(mAccount.isEnabled());
                        setItemViewAlpha(mAccount.isEnabled());
                        updateRootViewContentDesc();
                        // post toggle event
                        EventParams eventParams = new EventParams();
                        eventParams.addToStore("enable", isChecked);

                        // Reported as success only when the account's final state matches what the
                        // switch asked for. Example: the user turns the switch off but the account
                        // stays enabled, so success is false.
                        final boolean enableResult = isChecked == mAccount.isEnabled();
                        eventParams.addToStore("success", enableResult);
                        AccountUtils.logEvent("asdk_manage_accounts_toggle", true,
                                eventParams, 3);
                    }
                };

                // Only a change the user made starts a toggle. Every programmatic setChecked here
                // (in bindData, after completion, on cancel) sets the switch to the account's
                // current state, so it fails this check and cannot start a second toggle.
                if (isChecked != mAccount.isEnabled()) {

                    final SharedPreferences preferences = mContext.getSharedPreferences(AccountUtils.getSharedPrefsId(), Context.MODE_PRIVATE);
                    // The counter starts at 1 and is saved in shared preferences, so it survives
                    // restarts. With a limit of 5, the confirmation dialog is shown for counts 1
                    // through 5, which is at most five times in total, and never again after that.
                    int toggleCounter = preferences.getInt("toggle_account_dialog_confirmation_counter", 1);

                    AccountManager mgr = (AccountManager) AccountManager.getInstance(mContext);
                    boolean isLoginProtectionEnabled = mgr.getSecurityManager().isAccountsProtected();

                    // Show a dialog upto a certain count when the user is trying to disable the account. Dialogs must be shown
                    // only if login protection is activated for all the accounts, and the current account is not already disabled.
                    if (isLoginProtectionEnabled && toggleCounter <= TOGGLE_ACCOUNT_CONFIRMATION_DIALOG_MAX_COUNT && !isChecked) {

                        // Mark the current active account inactive
                        if(isCurrentActiveAccountItem) {
                            markAccountInactive();
                        }

                        showToggleOffAccountDialog(getAdapterPosition(), completeListener);

                        // increment count and save
                        toggleCounter++;
                        preferences.edit()
                                .putInt("toggle_account_dialog_confirmation_counter", toggleCounter)
                                .apply();
                    } else {
                        mListener.onAccountToggled(getAdapterPosition(), mAccount, completeListener);
                    }

                    // The row is dimmed or brightened right away, before the toggle or the dialog
                    // finishes. If the dialog is cancelled, the row's alpha is set back.
                    setItemViewAlpha(isChecked);
                }
            }
        }

        protected void updateRootViewContentDesc() {
            String accountName = mAccount.getAccountName();
            mStateToggle.setContentDescription(itemView.getContext().getString(R.string.account_accessibility_account_switch_in_manage_account, accountName));

            if (mAccount.isEnabled()) {
                itemView.setContentDescription(accountName + " " +
                        itemView.getContext().getString(R.string.account_enabled));
            } else {
                // A disabled account's info button gives up focus.
                mAccountInfo.clearFocus();
                itemView.setContentDescription(accountName + " " +
                        itemView.getContext().getString(R.string.account_disabled));
            }
        }

        void showAccountDisabledMessage() {
            Snackbar snackbar = Snackbar.make(
                    mCoordinator,
                    R.string.account_disable_message,
                    -1);

            snackbar.getView().setBackground(itemView.getContext().getResources().getDrawable(R.drawable.yahoo_account_snackbar_bg_disable));
            snackbar.show();
        }

        private void setItemViewAlpha(boolean isChecked) {
            final float alpha = isChecked ? ENABLED_ACCOUNT_ITEM_ALPHA : DISABLED_ACCOUNT_ITEM_ALPHA;

            mName.setAlpha(alpha);
            mImage.setAlpha(alpha);
            mEmail.setAlpha(alpha);
            mAccountInfo.setAlpha(alpha);
            // The info button is also disabled while the switch is off.
            mAccountInfo.setEnabled(isChecked);
        }

        protected void showToggleOffAccountDialog(final int position, final AccountToggleCompleteListener completeListener) {

            final Dialog dialog = new Dialog(mContext);
            String title = mContext.getResources().getString(R.string.yahoo_account_toggle_off_account_dialog_title);
            String desc = mContext.getResources().getString(R.string.yahoo_account_toggle_off_account_dialog_desc);
            String ok = mContext.getResources().getString(R.string.yahoo_account_toggle_off_account_dialog_button);
            String cancel = mContext.getResources().getString(R.string.cancel);

            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, title, desc, ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a ManageAccountsListActivity. Nothing happens once that
                    // activity is finishing.
                    if (!((ManageAccountsListActivity) mContext).isFinishing()) {
                        dialog.dismiss();
                        mListener.onAccountToggled(position, mAccount, completeListener);
                    }
                }
            }, cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!((ManageAccountsListActivity) mContext).isFinishing()) {
                        dialog.dismiss();
                        // Turns the switch back on. The account is still enabled, so the
                        // checked-change guard makes this a no-op.
                        mStateToggle.setChecked(true);
                        setItemViewAlpha(mStateToggle.isChecked());

                        AccountManager mgr = (AccountManager) AccountManager.getInstance(mContext);
                        boolean isSingleUser = mgr.isSingleUser();

                        // For the current active account display green dot only in single account mode.
                        if(isCurrentActiveAccountItem && isSingleUser) {
                            markAccountActive();
                        }
                    }
                }
            });
            // The user must press one of the two buttons. A back press or an outside tap would
            // close the dialog without toggling and leave the switch off while the account is
            // still enabled.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * View Holder for the header of the list of accounts.
     */
    static class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mHeaderText;

        public HeaderItemViewHolder(View view) {
            super(view);

            mHeaderText = (TextView) view.findViewById(R.id.account_manage_accounts_header);
        }

        /**
         * The header text depends on the edit mode. The normal header includes the application's
         * name.
         */
        public void bindData(boolean inEdit) {
            if (inEdit) {
                mHeaderText.setText(itemView.getResources()
                        .getString(R.string.yahoo_account_manage_accounts_edit_mode_header));
            } else {
                mHeaderText.setText(itemView.getResources()
                        .getString(R.string.yahoo_account_manage_accounts_header, AccountUtils.getApplicationName(itemView.getContext())));
            }
        }
    }
}

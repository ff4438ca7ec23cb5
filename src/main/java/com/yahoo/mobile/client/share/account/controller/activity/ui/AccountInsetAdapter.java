/*
 * A RecyclerView adapter for the account inset list, whose rows depend on the account list from
 * the controller and on mIsExpanded. With no accounts or no active account the list is a single
 * sign-in row; collapsed, it is the active account row plus the account key row; expanded, it is
 * the active account at position 0, inactive rows for the remaining accounts, then the extra
 * action rows. toggleExpand flips the mode and rebinds, while enableActivityMode fixes expanded
 * mode with only the manage row as an extra. onCreateViewHolder caches the context and
 * RecyclerView that binding and account switching use later. Each row holder acts through the view
 * controller and HideViewCallback, which forwards to the ActionCallback.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountViewController;
import com.yahoo.mobile.client.share.account.ImageLoader;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.AlertUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

public class AccountInsetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "AccountInsetAdapter";
    /**
     * These view-type codes are returned by getItemViewType and decoded by onCreateViewHolder and
     * onBindViewHolder.
     */
    protected static final int ACTIVE_ACCOUNT_VIEW_HOLDER   = 0;
    protected static final int INACTIVE_ACCOUNT_VIEW_HOLDER = 1;
    protected static final int ACCOUNT_KEY_VIEW_HOLDER      = 3;
    protected static final int MANAGE_ACCOUNT_VIEW_HOLDER   = 4;
    protected static final int SIGN_IN_DEFAULT_VIEW_HOLDER  = 5;

    /**
     * The collapsed list shows exactly these rows in this order: position 0 is the active account,
     * position 1 is the account key.
     */
    protected static final int[] COLLAPSED_LIST_ITEMS       = {ACTIVE_ACCOUNT_VIEW_HOLDER, ACCOUNT_KEY_VIEW_HOLDER};
    private static final int[] SIGN_IN_LIST_ITEMS           = {SIGN_IN_DEFAULT_VIEW_HOLDER};

    private List<IAccount> mAccountList;
    private Context mContext;
    private AccountInsetView.ActionCallback mActionCallback;
    private RecyclerView mRecyclerView;

    /**
     * Not final because enableActivityMode replaces it with a manage-only array; it lists the rows
     * appended after the accounts in expanded mode.
     */
    private int[] EXPANDED_LIST_EXTRA_ITEMS = {MANAGE_ACCOUNT_VIEW_HOLDER, ACCOUNT_KEY_VIEW_HOLDER};
    /**
     * Both visibilities are read once, in each ActiveAccountViewHolder constructor, so
     * enableActivityMode only affects holders created after it runs.
     */
    private int mCheckMarkVisibility = View.GONE;
    private int mChevronVisibility = View.VISIBLE;

    protected HideViewCallback mHideViewCallback;
    protected IAccountViewController mAccountViewController;
    private boolean mIsExpanded;

    protected interface HideViewCallback {
        void hideView();
    }

    public AccountInsetAdapter(IAccountViewController accountViewController){
        this.mAccountViewController = accountViewController;
        // Forwards action code 1 to the ActionCallback when one is set; with none set, hiding does
        // nothing.
        this.mHideViewCallback = new HideViewCallback() {
            @Override
            public void hideView() {
                if(mActionCallback != null) {
                    mActionCallback.performAction(1);
                }
            }
        };
        // The list is loaded right away so getItemCount works before any refresh.
        refreshData();
    }

    /**
     * Only reloads the list; the caller must notify the adapter for the rows to change.
     */
    public void refreshData() {
        mAccountList = mAccountViewController.getAccountList();
    }

    /**
     * Accepts either an Activity or a ContextThemeWrapper whose base context is an Activity. Any
     * other context throws ClassCastException, either from the explicit throw or from the wrapper
     * cast.
     */
    private Activity getActivity(Context context) {
        Activity activity;
        if(context instanceof Activity) {
            activity = (Activity) context;
        } else if(((ContextThemeWrapper)mContext).getBaseContext() instanceof Activity) {
            activity = (Activity)((ContextThemeWrapper)mContext).getBaseContext();
        } else {
            throw new ClassCastException("Context could not be cast to Activity class");
        }
        return activity;
    }
    /**
     * Creates a new ViewHolder in the given view group. This method itself does not associate
     * the view holder with any {@link #getItemCount() item}; they are only created so that they can
     * be shared.
     *
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached on every creation; onBindViewHolder and the inactive row's click handler depend
        // on these being set, which holds because RecyclerView creates a holder before binding it.
        mContext = parent.getContext();
        mRecyclerView = (RecyclerView) parent;
        Activity activity = getActivity(mContext);
        // Create a new view.
        RecyclerView.ViewHolder vh;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The account key and manage rows share one action-item layout and differ only in label,
        // icon and click action; an unknown type throws IllegalArgumentException.
        switch (viewType) {
            case ACTIVE_ACCOUNT_VIEW_HOLDER:
                view = inflater.inflate(R.layout.account_viewholder_active, parent, false);
                vh = new ActiveAccountViewHolder(view, activity, mAccountViewController);
                break;

            case INACTIVE_ACCOUNT_VIEW_HOLDER:
                view = inflater.inflate(R.layout.account_viewholder_inactive, parent, false);
                vh = new InactiveAccountViewHolder(view, activity, mHideViewCallback, mAccountViewController);
                break;

            case ACCOUNT_KEY_VIEW_HOLDER:
                view = inflater.inflate(R.layout.account_viewholder_insetview_action_item, parent, false);
                vh = new AccountKeyViewHolder(view, activity, mHideViewCallback, mAccountViewController);
                break;

            case MANAGE_ACCOUNT_VIEW_HOLDER:
                view = inflater.inflate(R.layout.account_viewholder_insetview_action_item, parent, false);
                vh = new ManageAccountViewHolder(view, activity, mHideViewCallback, mAccountViewController);
                break;

            case SIGN_IN_DEFAULT_VIEW_HOLDER:
                view = inflater.inflate(R.layout.account_viewholder_signin, parent, false);
                vh = new SignInAccountViewHolder(view, activity, mHideViewCallback, mAccountViewController);
                break;

            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
        return vh;
    }

    /**
     * Replaces the content of a view holder
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               item at the given position in the data set
     * @param position The position of the item within the adapter's data set
     *
     * @see #getItemViewType(int)
     * @see #onCreateViewHolder(android.view.ViewGroup, int)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch uses the holder's type, which getItemViewType already derived from the
        // position.
        int viewType = holder.getItemViewType();

        AccountManager accountManager = (AccountManager) AccountManager.getInstance(mContext);
        // Account rows index mAccountList directly by position, so in expanded mode row 0 shows
        // the list's first entry and rows 1 to size-1 show the rest.
        if(viewType == ACTIVE_ACCOUNT_VIEW_HOLDER) {
            ((ActiveAccountViewHolder) holder).bindData(mAccountList.get(position), accountManager.getImageLoader());
        }

        if(viewType == INACTIVE_ACCOUNT_VIEW_HOLDER) {
            ((InactiveAccountViewHolder) holder).bindData(mAccountList.get(position), accountManager.getImageLoader());
        }

        // The key row is always tied to the first account in the list, whatever its own position.
        if(viewType == ACCOUNT_KEY_VIEW_HOLDER) {
            ((AccountKeyViewHolder)holder).setAccountKeyAccount(mAccountList.get(0));
        }
    }

    /**
     * Return the view type of the item at position for the purposes
     * of view recycling.
     */
    @Override
    public int getItemViewType(int position) {
        // If user don't have a signed in account, render sign in screen
        if(!hasAccountsToDisplay()) {
            // The sign-in array has one entry, so only position 0 is valid here, matching
            // getItemCount.
            return SIGN_IN_LIST_ITEMS[position];
        }
        if(mIsExpanded) {
            if(position == 0){
                return ACTIVE_ACCOUNT_VIEW_HOLDER;
            } else if(position >= mAccountList.size()){
                // Positions past the accounts map into the extras array. Example: 3 accounts with
                // extras {manage, key} give 5 rows; position 3 maps to index 0 (manage) and
                // position 4 maps to index 1 (key).
                return EXPANDED_LIST_EXTRA_ITEMS[(position - mAccountList.size())];
            } else {
                return INACTIVE_ACCOUNT_VIEW_HOLDER;
            }
        } else {
            // Collapsed mode ignores the account count, so with 3 accounts only the active row and
            // the key row appear.
            return COLLAPSED_LIST_ITEMS[position];
        }
    }

    /**
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Counts mirror getItemViewType case by case, so every position it is asked about has an
        // entry.
        if(!hasAccountsToDisplay()) {
            return SIGN_IN_LIST_ITEMS.length;
        }
        if(mIsExpanded) {
            return mAccountList.size() + EXPANDED_LIST_EXTRA_ITEMS.length;
        } else {
            return COLLAPSED_LIST_ITEMS.length;
        }
    }

    private boolean hasAccountsToDisplay() {
        // Both a non-empty account list and a non-empty current active account are needed;
        // otherwise only the sign-in row is shown.
        return !Util.isEmpty(mAccountList) &&
                    !Util.isEmpty(mAccountViewController.getCurrentActiveAccount());
    }

    /**
     * notifyDataSetChanged rebinds every row. This changes the row count and refreshes the chevron
     * description, and the returned state tells the caller which way to animate.
     */
    protected boolean toggleExpand() {
        mIsExpanded = !mIsExpanded;
        notifyDataSetChanged();
        return mIsExpanded;
    }

    /**
     * Forces expanded mode, hides the chevron, shows the check mark and drops the key row from the
     * extras. It does not notify the adapter, and the visibilities only reach holders created
     * afterwards.
     */
    void enableActivityMode() {
        mIsExpanded = true;
        mChevronVisibility = View.GONE;
        mCheckMarkVisibility = View.VISIBLE;
        EXPANDED_LIST_EXTRA_ITEMS =  new int [] {MANAGE_ACCOUNT_VIEW_HOLDER};
    }

    public void setActionCallback(AccountInsetView.ActionCallback actionCallback) {
        this.mActionCallback = actionCallback;
    }

    class ActiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Angles in degrees: a closed chevron sits at 0, an open one at 180, and each animation
         * turns it a further 180 over 200 ms.
         */
        private static final int CHEVRON_UP_POSITION = 180;
        private static final int CHEVRON_DOWN_POSITION = 0;
        private static final int ROTATION_DEGREES = 180;
        private static final int ROTATE_ANIM_DURATION = 200;
        private static final String ROTATE_ANIMATION = "rotation";

        private TextView mTextAccountEmail;
        private TextView mTextAccountName;
        private OrbImageView mImageAccountProfile;
        private IAccount mActiveAccount;
        private final TextView mAccountInfo;
        private final ImageView mCheckMark;
        private final Activity mActivity;
        private final IAccountViewController mAccountViewController;
        private ImageView mImageChevron;
        protected ObjectAnimator mRotateAnimator;

        public ActiveAccountViewHolder(View itemView, Activity activity, IAccountViewController accountViewController) {
            super(itemView);
            this.mActivity = activity;
            this.mAccountViewController = accountViewController;
            mTextAccountEmail = (TextView) itemView.findViewById(R.id.account_email);
            mTextAccountName = (TextView) itemView.findViewById(R.id.account_name);
            mImageAccountProfile = (OrbImageView) itemView.findViewById(R.id.account_profile_image);
            mAccountInfo = (TextView) itemView.findViewById(R.id.account_info);
            // Tapping the account info text opens the account info screen rather than toggling the
            // list.
            mAccountInfo.setOnClickListener(this);
            mImageChevron = (ImageView)itemView.findViewById(R.id.account_arrow);
            mCheckMark = (ImageView)itemView.findViewById(R.id.account_check_mark);
            mImageChevron.setVisibility(mChevronVisibility);
            mCheckMark.setVisibility(mCheckMarkVisibility);
            // Inside AccountSwitcherActivity the row itself has no click listener, so the list
            // cannot be collapsed there.
            if(!(mActivity instanceof AccountSwitcherActivity)) {
                itemView.setOnClickListener(this);
            }
        }

        public void bindData(IAccount activeAccount, ImageLoader imageLoader) {
            mActiveAccount = activeAccount;
            // The active row takes its email from getUserName, while the inactive row uses
            // getAccountName.
            String email = activeAccount.getUserName();
            String nickname = AccountUtils.getDisplayName(activeAccount);
            mTextAccountName.setText(nickname);
            // The secondary line is hidden when it would repeat the displayed name.
            if(!Util.isEqual(nickname, email)) {
                mTextAccountEmail.setText(email);
                mTextAccountEmail.setVisibility(View.VISIBLE);
            } else {
                mTextAccountEmail.setVisibility(View.GONE);
            }
            imageLoader.loadImageIntoView(activeAccount.getImageUri(), mImageAccountProfile);
            itemView.setContentDescription(mActivity.getString(R.string.account_signed_into)
                    + " " + email);
            // The description reflects mIsExpanded at bind time; toggleExpand's
            // notifyDataSetChanged rebinds, so it follows each toggle.
            if(mIsExpanded) {
                mImageChevron.setContentDescription(mActivity.getString(R.string.account_dropdown_menu_icon_expanded));
            } else {
                mImageChevron.setContentDescription(mActivity.getString(R.string.account_dropdown_menu_icon_collapsed));
            }
            mAccountInfo.setContentDescription(mAccountInfo.getText() + " " + itemView.getContext().getString(R.string.account_accessibility_button));
        }

        @Override
        public void onClick(View view) {
            if(view == itemView) {
                // Toggles first and animates to the returned state, then moves focus to the
                // chevron.
                animateChevron(AccountInsetAdapter.this.toggleExpand());
                mImageChevron.requestFocus();
            } else if(view == mAccountInfo) {
                // The inset is hidden only outside AccountSwitcherActivity; the event is logged
                // and account info opened in both cases.
                if(!(mActivity instanceof AccountSwitcherActivity)) {
                    mHideViewCallback.hideView();
                }
                EventParams eventParams = new EventParams();
                eventParams.addToStore("initiated_from", "sidebar");
                AccountUtils.logEvent("asdk_account_info_tap", true, eventParams, 3);
                mAccountViewController.accountInfo(mActivity, mActiveAccount.getUserName());
            }
        }

        /**
         * Opening rotates from 0 to 180 and closing from 180 to 360, so the arrow keeps turning
         * the same way. One animator is created on first use and only has its values reset
         * afterwards.
         */
        private void animateChevron(boolean isOpen) {
            float start;
            if (isOpen) {
                start = CHEVRON_DOWN_POSITION;
            } else {
                start = CHEVRON_UP_POSITION;
            }
            if (mRotateAnimator == null) {
                mRotateAnimator = ObjectAnimator.ofFloat(mImageChevron, ROTATE_ANIMATION, start, start + ROTATION_DEGREES);
                mRotateAnimator.setDuration(ROTATE_ANIM_DURATION);
            } else {
                mRotateAnimator.setFloatValues(start, start + ROTATION_DEGREES);
            }
            mRotateAnimator.start();
        }
    }

    class InactiveAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private IAccount mAccount;
        private TextView mTextAccountEmail;
        private TextView mTextAccountName;
        private OrbImageView mImageAccountProfile;
        private HideViewCallback mHideViewCallback;
        private final IAccountViewController mAccountViewController;
        private final Activity mActivity;
        private AccountProgressDialog mProgressDialog;

        public InactiveAccountViewHolder(View itemView, Activity activity, HideViewCallback callback, IAccountViewController accountViewController) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mHideViewCallback = callback;
            this.mAccountViewController = accountViewController;
            this.mActivity = activity;
            mTextAccountEmail = (TextView) itemView.findViewById(R.id.account_email);
            mTextAccountName = (TextView) itemView.findViewById(R.id.account_name);
            mImageAccountProfile = (OrbImageView) itemView.findViewById(R.id.account_profile_image);
        }

        public void bindData(IAccount account, ImageLoader imageLoader) {
            mAccount = account;
            String email = mAccount.getAccountName();
            String name = AccountUtils.getDisplayName(account);
            mTextAccountName.setText(name);
            if(!Util.isEqual(name, email)) {
                mTextAccountEmail.setText(email);
                mTextAccountEmail.setVisibility(View.VISIBLE);
            } else {
                mTextAccountEmail.setVisibility(View.GONE);
            }
            imageLoader.loadImageIntoView(mAccount.getImageUri(), mImageAccountProfile);
            itemView.setContentDescription(mActivity.getString(R.string.account_switch_to) + " " + email);
        }

        @Override
        public void onClick(final View view) {
            // Switching is blocked only when the network is down and the single-user resource flag
            // is true; every other case goes on to log in.
            boolean isNetworkAvailable = AccountUtils.isNetworkAvailable(mContext);
            boolean isSingleUser = mActivity.getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);
            if(!isNetworkAvailable && isSingleUser) {
                String errorMessage = mActivity.getString(R.string.account_no_internet_connection);
                AlertUtils.showErrorDialog(mActivity, errorMessage);
            } else {
                view.setSelected(true);
                // This listener intercepts every touch on the list, so no row responds while the
                // login is in flight.
                final RecyclerView.OnItemTouchListener listener = new RecyclerView.OnItemTouchListener () {

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                        // do nothing
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                        // do nothing
                    }
                };

                // Added before the login starts, and both login callbacks remove it and clear the
                // selection, which is what makes the list usable again.
                mRecyclerView.addOnItemTouchListener(listener);

                showProgressDialog();
                AccountUtils.logEvent("asdk_sidebar_switch_user", true, new EventParams(), 3);
                mAccountViewController.loginWithAccount(mActivity, mAccount, new AccountViewController.AccountLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        view.setSelected(false);
                        mRecyclerView.removeOnItemTouchListener(listener);
                        safeDismissProgressDialog();
                        mHideViewCallback.hideView();
                    }

                    @Override
                    public void onLoginFailure(int failureReason, String errorMessage) {
                        view.setSelected(false);
                        mRecyclerView.removeOnItemTouchListener(listener);
                        safeDismissProgressDialog();
                        mHideViewCallback.hideView();
                        // Only the failure path notifies the adapter, so the rows are rebound
                        // against the unchanged account state.
                        AccountInsetAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }

        void showProgressDialog() {
            // The dialog appears only inside AccountSwitcherActivity and not while it finishes. It
            // is created once and then re-shown, and touches outside it do not cancel it.
            if(mActivity instanceof AccountSwitcherActivity && !mActivity.isFinishing()) {
                if (mProgressDialog == null) {
                    mProgressDialog = AccountProgressDialog.show(mActivity, false, null);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                } else {
                    mProgressDialog.show();
                }
            }
        }

        void safeDismissProgressDialog() {
            // Each guard mirrors showProgressDialog, so a dialog that was never created or is
            // already hidden is left alone.
            if (mActivity instanceof AccountSwitcherActivity && !mActivity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    static class SignInAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTextSignIn;
        private final HideViewCallback mHideViewCallback;
        private final IAccountViewController mAccountViewController;
        private final Activity mActivity;

        public SignInAccountViewHolder(View itemView, Activity activity, HideViewCallback callback, IAccountViewController accountViewController) {
            super(itemView);
            this.mHideViewCallback = callback;
            this.mAccountViewController = accountViewController;
            this.mActivity = activity;
            mTextSignIn = (TextView) itemView.findViewById(R.id.account_sign_in);
            String signIn = mActivity.getString(R.string.account_sign_in);
            String signUp = mActivity.getString(R.string.account_sign_up);
            // The label reads as the sign-in and sign-up strings joined by " / ", while the spoken
            // description joins them with a space.
            mTextSignIn.setText(String.format("%1$s / %2$s", signIn, signUp));
            mTextSignIn.setContentDescription(signIn + " " + signUp);
            mTextSignIn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The inset is hidden before the controller starts the sign-in flow.
            mHideViewCallback.hideView();
            mAccountViewController.signIn(mActivity);
        }
    }

    static class AccountKeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextAccountKey;
        private final HideViewCallback mHideViewCallback;
        private final IAccountViewController mAccountViewController;
        private final Activity mActivity;
        private IAccount mAccount;

        public AccountKeyViewHolder(View itemView, Activity activity, HideViewCallback callback, IAccountViewController accountViewController) {
            super(itemView);
            this.mHideViewCallback = callback;
            this.mAccountViewController = accountViewController;
            this.mActivity = activity;
            // The account key and manage holders find their label and icon by the same ids in the
            // shared action-item layout.
            mTextAccountKey = (TextView) itemView.findViewById(R.id.yahoo_account_txt_menu_item);
            mTextAccountKey.setText(mActivity.getString(R.string.account_key_label));
            mTextAccountKey.setContentDescription(mTextAccountKey.getText() + " " + mActivity.getString(R.string.account_accessibility_button));
            itemView.setOnClickListener(this);
            ImageView accountKeyIcon = (ImageView) itemView.findViewById(R.id.yahoo_account_img_icon);
            accountKeyIcon.setImageDrawable(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.yahoo_account_key, null));
        }

        @Override
        public void onClick(View view) {
            mHideViewCallback.hideView();
            AccountUtils.logEvent("asdk_sidebar_account_key_tap", true, new EventParams(), 3);
            // mAccount is whatever onBindViewHolder last set, which is the first account in the
            // list.
            mAccountViewController.accountKey(mActivity, mAccount);
        }

        /**
         * Called on every bind so a recycled holder always carries the current first account.
         */
        public void setAccountKeyAccount(IAccount mAccount) {
            this.mAccount = mAccount;
        }
    }

    static class ManageAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextManageAccounts;
        private final HideViewCallback mHideViewCallback;
        private final IAccountViewController mAccountViewController;
        private final Activity mActivity;

        public ManageAccountViewHolder(View itemView, Activity activity, HideViewCallback callback, IAccountViewController accountViewController) {
            super(itemView);
            this.mHideViewCallback = callback;
            this.mAccountViewController = accountViewController;
            this.mActivity = activity;
            mTextManageAccounts = (TextView) itemView.findViewById(R.id.yahoo_account_txt_menu_item);
            mTextManageAccounts.setText(mActivity.getString(R.string.account_manage_accounts));
            mTextManageAccounts.setContentDescription(mTextManageAccounts.getText() + " " + mActivity.getString(R.string.account_accessibility_button));
            itemView.setOnClickListener(this);
            ImageView accountManageIcon = (ImageView) itemView.findViewById(R.id.yahoo_account_img_icon);
            accountManageIcon.setImageDrawable(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.yahoo_account_manage_accounts, null));
            View divider = itemView.findViewById(R.id.yahoo_account_divider_bottom);
            // Inside AccountSwitcherActivity the bottom divider is hidden, and the inset is left
            // open on tap.
            if(mActivity instanceof AccountSwitcherActivity) {
                divider.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The inset is hidden only outside AccountSwitcherActivity; the event is logged and
            // the manage screen opened in both cases.
            if(!(mActivity instanceof AccountSwitcherActivity)) {
                mHideViewCallback.hideView();
            }
            AccountUtils.logEvent("asdk_sidebar_manage_accounts_tap", true, new EventParams(), 3);
            mAccountViewController.manageAccounts(mActivity);
        }
    }
}

/*
 * Shows one account's avatar on a manage-accounts screen and passes taps on it to the hosting
 * activity, which must implement AvatarActionable. newInstance stores the account name in the
 * arguments. Each onStart looks the account up again by that name, then loads the image once
 * layout is done and sets the edit indicator, the accessibility text and the alpha. A tap either
 * asks the host to start an avatar update, handing over this fragment as the
 * IAvatarChangeListener, or reports the account as selected. The started, done and cancelled
 * callbacks then switch the spinner, the dimming and the indicator between the in-progress and
 * idle states.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAvatarChangeListener;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.ui.FujiProgressDrawable;
import com.yahoo.mobile.client.share.util.Util;

public class ManageAccountsAvatarFragment extends AccountBaseFragment implements View.OnClickListener,
        IAvatarChangeListener {
    private static final String TAG = "AvatarFragment";

    public static final String ARG_AVATAR = "avatar";
    /**
     * Key for the account name: onStart uses it to fetch the account, and onClick passes it to the
     * host when the account is selected.
     */
    public static final String ARG_ACCOUNT_NAME = "account_name";

    private ImageView mFujiSpinnerImageView;
    protected FujiProgressDrawable mFujiDrawable;
    protected OrbImageView mImageView;
    private ImageView mChangeAvatarIndicator;
    private Bundle mArgs;
    private AvatarActionable mCallback;
    private IAccount mAccount;
    protected AccountManager mAccountManager;
    private AccessibilityManager mAccessibilityManager;

    /**
     * Alphas for the orb avatar
     */
    static final float ACTIVE_ACCOUNT_AVATAR_ALPHA = 1f;
    /**
     * Logged-out accounts are drawn at half opacity, and an avatar being updated is dimmer still
     * at 0.3, so the two states look different.
     */
    static final float INACTIVE_ACCOUNT_AVATAR_ALPHA = 0.5f;
    static final float UPDATE_AVATAR_IN_PROGRESS_ALPHA = 0.3f;

    /**
     * Callback from the avatar fragment
     */
    public interface AvatarActionable {
        /**
         * The host gets this fragment as the listener and is expected to report back through
         * onUpdateAvatarStarted, onUpdateAvatarDone or onUpdateAvatarCancelled.
         */
        void onUpdateAvatar(IAvatarChangeListener callback);
        boolean isCurrentAccount(String username);
        void onItemSelected(String username);

        /**
         * Whether editing is enabled by the client.
         *
         * @return true if the client allows editing. False otherwise.
         */
        boolean isEditEnabled();
    }

    /**
     * @return New instance of ManageAccountsAvatarFragment
     */
    public static ManageAccountsAvatarFragment newInstance(IAccount account) {
        // The account must be non-null. Only its image URI and account name are copied into the
        // arguments; the IAccount object itself is not kept.
        Bundle args = new Bundle();
        args.putString(ARG_AVATAR, account.getImageUri());
        args.putString(ARG_ACCOUNT_NAME, account.getAccountName());
        ManageAccountsAvatarFragment fragment = new ManageAccountsAvatarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so that onCreateView can decide whether the root view needs to be focusable for
        // TalkBack.
        mAccessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The hosting activity must implement AvatarActionable.
        try {
            mCallback = (AvatarActionable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AvatarActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.manage_accounts_avatar_fragment, container, false);
        // mAccountManager is assigned here and read later by onStart and setAvatar, so those
        // depend on the view having been created first.
        mAccountManager = (AccountManager) AccountManager.getInstance(getActivity().getApplicationContext());
        mArgs = getArguments();
        mImageView = (OrbImageView) rootView.findViewById(R.id.account_img_avatar);
        mImageView.setOnClickListener(this);
        mChangeAvatarIndicator = (ImageView) rootView.findViewById(R.id.account_change_avatar_indicator);

        // If the container is taller than it is wide, pad the indicator by half the extra height.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (rootView.getHeight() > rootView.getWidth()) {
                    // Posting defers this until after layout, so real sizes are known. For
                    // example, height 300 and width 200 give (300 - 200) / 2 = 50 px of bottom
                    // padding; a width equal to or greater than the height adds none.
                    int padding = (rootView.getHeight() - rootView.getWidth()) / 2;
                    mChangeAvatarIndicator.setPadding(0, 0, 0, padding);
                }
            }
        });

        mFujiSpinnerImageView = (ImageView) rootView.findViewById(R.id.account_change_avatar_spinner);
        mFujiDrawable = new FujiProgressDrawable(getActivity());
        mFujiSpinnerImageView.setImageDrawable(mFujiDrawable);

        // Ensure that TalkBack can focus on the fragment
        if (mAccessibilityManager.isEnabled()) {
            rootView.setFocusableInTouchMode(true);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The account is fetched again on every start, so a login or logout that happened while
        // the fragment was stopped shows up in all the updates that follow.
        mAccount = mAccountManager.getAccountSynchronized(mArgs.getString(ARG_ACCOUNT_NAME));

        setAvatar();

        updateChangeAvatarIndicatorVisibility();

        updateContentDesc();

        updateAttributes();

        // This runs after updateAttributes so that an update still in progress (the spinner left
        // visible by onStop) overrides the alpha to 0.3. In the other order, the avatar would show
        // 1 or 0.5 while the spinner runs.
        if (mFujiSpinnerImageView.getVisibility() == View.VISIBLE && mFujiDrawable != null) {
            mFujiDrawable.start();
            mImageView.setAlpha(UPDATE_AVATAR_IN_PROGRESS_ALPHA);
        }
    }

    private void setAvatar() {

        // Wait until the layout is complete before loading the image into the orb image view.
        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // The listener removes itself, so each setAvatar call loads the image only
                        // once; every onStart registers a new listener.
                        mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        String imageUrl = mAccount.getImageUri();
                        // Nothing is loaded for an empty image URI or when the fragment no longer
                        // has a context.
                        if (!Util.isEmpty(imageUrl) && getContext() != null) {
                            mAccountManager.getImageLoader().loadImageIntoView(imageUrl, mImageView);
                        }
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFujiDrawable != null) {
            mFujiDrawable.stop();
            // Only the animation and the alpha are reset here. The spinner's visibility is left as
            // it is, so onStart can restart an update that is still pending.
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_img_avatar) {
            // Taps that arrive while the fragment has no activity are ignored.
            if (getActivity() == null) {
                return;
            }

            if (shouldAllowAvatarUpdate()) {
                mCallback.onUpdateAvatar(this);
            } else {
                mCallback.onItemSelected(mArgs.getString(ARG_ACCOUNT_NAME));
            }
        }
    }

    /**
     * Determines whether or not the tapping on the avatar initiates an update avatar workflow
     * @return True if tapping on the avatar will trigger an update workflow
     */
    boolean shouldAllowAvatarUpdate() {
        // All three must hold. For example, a logged-out current account, or a host that returns
        // false from isEditEnabled, makes the tap select the account instead of starting an
        // update.
        return mCallback.isCurrentAccount(mAccount.getUserName())
                && mAccount.isLoggedIn()
                && mCallback.isEditEnabled();
    }

    private void updateAttributes() {
        // dim the avatar of logged out accounts
        if (!mAccount.isLoggedIn()) {
            mImageView.setAlpha(INACTIVE_ACCOUNT_AVATAR_ALPHA);
        } else {
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        }
    }

    /**
     * Sets the content description of the view
     */
    public void updateContentDesc() {
        // The description is built as display name, then login status, then optionally the
        // unfocused text, joined by commas, for example "name,logged in,unfocused".
        String contentDesc = AccountUtils.getDisplayName(mAccount);
        if (!mAccount.isLoggedIn()) {
            contentDesc = contentDesc + ","
                    + mAppContext.getString(R.string.account_content_desc_logged_out);
        } else {
            contentDesc = contentDesc + ","
                    + mAppContext.getString(R.string.account_content_desc_logged_in);
        }

        if (!mCallback.isCurrentAccount(mAccount.getUserName())) {
            contentDesc = contentDesc + ","
                    + mAppContext.getString(R.string.account_content_desc_avatar_unfocused);
        }

        // In AccountInfoActivity only a generic description is used;
        // elsewhere the account name and logged in/out status are read out.
        if (getActivity() instanceof AccountInfoActivity) {
            // getString resolves through the fragment's activity, unlike the mAppContext lookups
            // above.
            mImageView.setContentDescription(getString(R.string.account_img_avatar));
        } else {
            mImageView.setContentDescription(contentDesc);
        }
    }

    /**
     * Updates the visibility of the avatar indicator
     */
    public void updateChangeAvatarIndicatorVisibility() {
        if (shouldAllowAvatarUpdate()) {
            mChangeAvatarIndicator.setVisibility(View.VISIBLE);
        } else {
            mChangeAvatarIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUpdateAvatarDone(Bitmap newAvatar) {
        // A null bitmap, a missing activity or a finishing activity are all handled the same way
        // as a cancellation.
        if (newAvatar != null && getActivity() != null && !getActivity().isFinishing()) {
            // Notify listeners of the change
            AccountManager accountManager = (AccountManager)AccountManager.getInstance(getContext());
            // Listeners are told about the change before the new bitmap is shown.
            accountManager.getCallbackManager().notify(0);

            mImageView.setImageBitmap(newAvatar);

            // Once we make it here, we are done with the spinner and let's reset some things
            mFujiDrawable.stop();
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
            // GONE rather than INVISIBLE, so onStart finds the spinner not visible and does not
            // restart it.
            mFujiSpinnerImageView.setVisibility(View.GONE);
            // The indicator is recomputed rather than simply shown, because the account or the
            // host's edit setting may have changed during the update.
            updateChangeAvatarIndicatorVisibility();
        } else {
            // if for some reason no avatar bitmap.
            onUpdateAvatarCancelled();
        }
    }

    @Override
    public void onUpdateAvatarCancelled() {
        mFujiDrawable.stop();
        mFujiSpinnerImageView.setVisibility(View.GONE);
        mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        updateChangeAvatarIndicatorVisibility();
    }

    @Override
    public void onUpdateAvatarStarted() {
        mImageView.setAlpha(UPDATE_AVATAR_IN_PROGRESS_ALPHA);
        // The indicator is hidden while the spinner is shown in its place.
        mChangeAvatarIndicator.setVisibility(View.INVISIBLE);
        mFujiSpinnerImageView.setVisibility(View.VISIBLE);
        mFujiDrawable.start();
    }

    /**
     * Refreshes the indicator, alpha and content description of the avatar
     */
    public void refreshAvatar() {
        // Runs the same updates as onStart but against the account already held: the account is
        // not fetched again and the image is not reloaded.
        updateChangeAvatarIndicatorVisibility();
        updateAttributes();
        updateContentDesc();
    }
}

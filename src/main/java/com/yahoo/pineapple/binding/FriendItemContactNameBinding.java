/*
 * Binds a friend row from a FriendViewModel: title, optional subtitle, icon image, added and
 * pending markers, a progress bar, two action buttons and click listeners for the avatar and both
 * buttons. setFriend or invalidateAll marks dirty bits and requests a rebind. executeBindings
 * takes the bits, reads every model property once, turns each boolean into View.VISIBLE or
 * View.GONE, and writes all views in one block. Inside executeBindings, extra bits ORed into the
 * local copy record which side of each boolean was taken, and the progress-dependent button
 * visibility is worked out only when an action needs it.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;

public class FriendItemContactNameBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // ctaLayout and indicatorLayout carry no binding tag, so they are found by view id and
        // placed in slots 10 and 11, after the tagged slots 0 to 9.
        sViewsWithIds.put(R.id.cta_layout, 10);
        sViewsWithIds.put(R.id.indicator_layout, 11);
    }
    // views
    public final android.widget.ImageButton imageActionButton;
    public final android.widget.FrameLayout ctaLayout;
    public final android.widget.Button ctaButton;
    public final android.widget.TextView addedBadge;
    public final android.widget.FrameLayout indicatorLayout;
    public final android.widget.TextView pendingLabel;
    private final android.widget.LinearLayout rootLayout;
    private final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout avatarLayout;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;
    public final android.widget.ImageView iconImage;
    // variables
    private FriendViewModel friendViewModel;
    private EntityClickListener entityListener;
    private ActionClickListener actionListener;
    /**
     * 0x1 means the friend changed and 0x2 means a full rebind; all higher bits are set only on
     * the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FriendItemContactNameBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: ten tagged views plus the two id-only frames mapped in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.imageActionButton = (android.widget.ImageButton) bindings[5];
        this.imageActionButton.setTag(null);
        // No setTag(null) for this view or indicatorLayout: they are found by id, not by a binding
        // tag, so there is no tag to clear.
        this.ctaLayout = (android.widget.FrameLayout) bindings[10];
        this.ctaButton = (android.widget.Button) bindings[6];
        this.ctaButton.setTag(null);
        this.addedBadge = (android.widget.TextView) bindings[9];
        this.addedBadge.setTag(null);
        this.indicatorLayout = (android.widget.FrameLayout) bindings[11];
        this.pendingLabel = (android.widget.TextView) bindings[8];
        this.pendingLabel.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarLayout = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[1];
        this.avatarLayout.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[7];
        this.progressBar.setTag(null);
        this.subtitleText = (android.widget.TextView) bindings[4];
        this.subtitleText.setTag(null);
        this.titleText = (android.widget.TextView) bindings[3];
        this.titleText.setTag(null);
        this.iconImage = (android.widget.ImageView) bindings[2];
        this.iconImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR; 0x2 alone still passes the 0x3 test, so a dropped 0x1
                // changes nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // Reports whether any dirty flags are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable id 4 is the friend variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 4 is handled; other ids return false, and a non-FriendViewModel value for id 4
        // fails the cast.
        boolean variableSet = true;
        switch(variableId) {
            case 4 :
                setFriend((com.yahoo.pineapple.model.viewmodel.FriendViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setFriend(FriendViewModel Friend) {
        this.friendViewModel = Friend;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to take and clear the flags,
            // so a change made while a pass runs is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear together, so hasPendingBindings turns false as soon as the pass
            // starts.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int friendShowSubtitleViewVISIBLEViewGONE = 0;
        java.lang.String friendCtaLabel = null;
        int friendIsStatePendingViewVISIBLEViewGONE = 0;
        java.lang.String friendSubtitle = null;
        int friendIsStateAddedViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener friendOnEntityClickAndroidViewViewOnClickListenerNull = null;
        java.lang.String friendTitle = null;
        boolean friendIsProgressingAction = false;
        java.lang.String friendUserProfileIconLabel = null;
        boolean friendIsActionSayHi = false;
        boolean friendIsActionAdd = false;
        boolean friendShowSubtitle = false;
        boolean friendIsStateAdded = false;
        boolean friendIsStatePending = false;
        android.view.View.OnClickListener friendOnActionClickAndroidViewViewOnClickListenerNull = null;
        com.yahoo.pineapple.util.ModelKeyProvider friendImageLoader = null;
        int friendIsProgressingActionViewVISIBLEViewGONE = 0;
        int friendIsProgressingActionViewGONEViewVISIBLE = 0;
        int friendIsActionSayHiViewGONEViewVISIBLE = 0;
        int friendIsActionAddViewGONEViewVISIBLE = 0;
        com.yahoo.pineapple.model.viewmodel.FriendViewModel friend = friendViewModel;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null friend every boolean stays false and every string, listener and
                // image source stays null. The subtitle, both markers, the progress bar and both
                // action buttons become GONE, all three click listeners are cleared and both texts
                // are set to null.
                if (friend != null) {
                    // read friend.ctaLabel
                    friendCtaLabel = friend.ctaLabel();
                    // read friend.subtitle
                    friendSubtitle = friend.subtitle();
                    // read friend.showSubtitle
                    friendShowSubtitle = friend.showSubtitle();
                    // read friend::onEntityClick
                    friendOnEntityClickAndroidViewViewOnClickListenerNull = (((entityListener == null) ? (entityListener = new EntityClickListener()) : entityListener).setViewModel(friend));
                    // read friend.isStateAdded
                    friendIsStateAdded = friend.isStateAdded();
                    // read friend.isStatePending
                    friendIsStatePending = friend.isStatePending();
                    // read friend.title
                    friendTitle = friend.title();
                    // read friend.isProgressingAction
                    friendIsProgressingAction = friend.isProgressingAction();
                    // read friend.userProfileIconLabel
                    friendUserProfileIconLabel = friend.userProfileIconLabel();
                    // read friend.isActionSayHi
                    friendIsActionSayHi = friend.isActionSayHi();
                    // read friend.isActionAdd
                    friendIsActionAdd = friend.isActionAdd();
                    // read friend::onActionClick
                    friendOnActionClickAndroidViewViewOnClickListenerNull = (((actionListener == null) ? (actionListener = new ActionClickListener()) : actionListener).setViewModel(friend));
                    // read friend.imageLoader
                    friendImageLoader = friend.imageLoader();
            }
            // Each pair of bits records one branch, e.g. showSubtitle true sets 0x20 and false
            // sets 0x10. The say-hi bit 0x8 and the add bit 0x800 set below are the ones read
            // again later.
            if ((dirtyFlags & 0x3L) != 0) {
                if (friendShowSubtitle) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (friendIsStateAdded) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (friendIsStatePending) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x808L) != 0) {
                if (friendIsProgressingAction) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (friendIsProgressingAction) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // A true say-hi sets 0x8, which later makes the progress-inverted visibility get
                // worked out for the ctaButton.
                if (friendIsActionSayHi) {
                        dirtyFlags |= 0x8L;
                } else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (friendIsActionAdd) {
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read friend.showSubtitle ? View.VISIBLE : View.GONE
                friendShowSubtitleViewVISIBLEViewGONE = ((friendShowSubtitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read friend.isStateAdded ? View.VISIBLE : View.GONE
                friendIsStateAddedViewVISIBLEViewGONE = ((friendIsStateAdded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read friend.isStatePending ? View.VISIBLE : View.GONE
                friendIsStatePendingViewVISIBLEViewGONE = ((friendIsStatePending) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read friend.isProgressingAction ? View.VISIBLE : View.GONE
                friendIsProgressingActionViewVISIBLEViewGONE = ((friendIsProgressingAction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Worked out only when say-hi or add is true (bit 0x8 or 0x800 set above). When both are
        // false the value is not used, because both buttons then take View.GONE directly.
        if ((dirtyFlags & 0x808L) != 0) {

                    // read friend.isProgressingAction ? View.GONE : View.VISIBLE
                    friendIsProgressingActionViewGONEViewVISIBLE = ((friendIsProgressingAction) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // An action button shows only when its action applies and nothing is in progress. Example:
        // isActionAdd true with isProgressingAction true gives GONE for imageActionButton and
        // VISIBLE for progressBar; with isProgressingAction false the button shows and the bar
        // hides.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read friend.isActionSayHi ? (friend.isProgressingAction ? View.GONE : View.VISIBLE) : View.GONE
                    friendIsActionSayHiViewGONEViewVISIBLE = ((friendIsActionSayHi) ? (friendIsProgressingActionViewGONEViewVISIBLE) : (android.view.View.GONE));
                    // read friend.isActionAdd ? (friend.isProgressingAction ? View.GONE : View.VISIBLE) : View.GONE
                    friendIsActionAddViewGONEViewVISIBLE = ((friendIsActionAdd) ? (friendIsProgressingActionViewGONEViewVISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // content descriptions are only set from SDK level 4 on
            if(getBuildSdkInt() >= 4) {
                this.imageActionButton.setContentDescription(friendCtaLabel);
                this.ctaButton.setContentDescription(friendCtaLabel);
                this.avatarLayout.setContentDescription(friendUserProfileIconLabel);
            }
            // One ActionClickListener serves both buttons, so either click reaches onActionClick;
            // imageActionButton follows the add action and ctaButton follows say-hi.
            this.imageActionButton.setOnClickListener(friendOnActionClickAndroidViewViewOnClickListenerNull);
            this.imageActionButton.setVisibility(friendIsActionAddViewGONEViewVISIBLE);
            this.ctaButton.setOnClickListener(friendOnActionClickAndroidViewViewOnClickListenerNull);
            this.ctaButton.setVisibility(friendIsActionSayHiViewGONEViewVISIBLE);
            this.addedBadge.setVisibility(friendIsStateAddedViewVISIBLEViewGONE);
            this.pendingLabel.setVisibility(friendIsStatePendingViewVISIBLEViewGONE);
            // Only the avatar frame routes to onEntityClick; the title and subtitle carry no click
            // listener here.
            this.avatarLayout.setOnClickListener(friendOnEntityClickAndroidViewViewOnClickListenerNull);
            this.progressBar.setVisibility(friendIsProgressingActionViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, friendSubtitle);
            this.subtitleText.setVisibility(friendShowSubtitleViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, friendTitle);
            // The icon is loaded from whatever imageLoader() returned, null when there is no
            // friend.
            com.yahoo.pineapple.app.image.ImageLoader2.loadSource(this.iconImage, friendImageLoader);
        }
    }
    public static FriendItemContactNameBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for this layout, since the constructor's twelve slot casts
        // assume it.
        if (!"layout/friend_item_contact_name_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FriendItemContactNameBinding(bindingComponent, view);
    }
    public static class EntityClickListener implements android.view.View.OnClickListener{
        private FriendViewModel viewModel;
        public EntityClickListener setViewModel(FriendViewModel viewModel) {
            this.viewModel = viewModel;
            // A null model yields a null listener, so executeBindings never attaches one whose
            // onClick would dereference null.
            return  viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            viewModel.onEntityClick(view); 
        }
    }

    /**
     * Shared by imageActionButton and ctaButton; it is pointed at each new friend on rebind
     * instead of being recreated.
     */
    public static class ActionClickListener implements android.view.View.OnClickListener{
        private FriendViewModel viewModel;
        public ActionClickListener setViewModel(FriendViewModel viewModel) {
            this.viewModel = viewModel;
            return  viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            viewModel.onActionClick(view); 
        }
    }

}

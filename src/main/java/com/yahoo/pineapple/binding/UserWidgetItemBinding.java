/*
 * Binds a user card driven by a FriendItemPresenter: avatar, title and subtitle labels, loading
 * and pending indicators, and three IconButtons wired to ignore, accept and remove clicks. setItem
 * or invalidateAll marks dirty bits and requests a rebind. executeBindings takes the bits, reads
 * the presenter once, and derives each button's visibility from the loading and pending states. It
 * reads a button's own visibility method only when a branch bit shows that button could appear.
 * The emoji circle-menu views and userIconLayout are found by id and kept as public fields, but no
 * binding here touches them.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friend.item.FriendItemPresenter;

public class UserWidgetItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These eleven views (the emoji menu frame, its circle menu, eight emoji buttons and
        // userIconLayout) have no binding tag and are found by id into slots 9 to 19, after the
        // tagged slots 0 to 8.
        sViewsWithIds.put(R.id.emoji_menu_layout, 9);
        sViewsWithIds.put(R.id.circle_menu, 10);
        sViewsWithIds.put(R.id.pineapple_button, 11);
        sViewsWithIds.put(R.id.heavy_black_heart_button, 12);
        sViewsWithIds.put(R.id.face_with_tears_of_joy_button, 13);
        sViewsWithIds.put(R.id.face_in_screaming_in_fear_button, 14);
        sViewsWithIds.put(R.id.party_popper_button, 15);
        sViewsWithIds.put(R.id.pile_of_poo_button, 16);
        sViewsWithIds.put(R.id.fire_button, 17);
        sViewsWithIds.put(R.id.slice_of_pizza_button, 18);
        sViewsWithIds.put(R.id.user_icon_layout, 19);
    }
    // views
    public final com.yahoo.pineapple.app.home.IconButton primaryButton;
    public final com.yahoo.pineapple.util.ui.EmojiCircleMenu circleMenu;
    public final android.widget.TextView titleLabel;
    public final android.widget.FrameLayout emojiMenuLayout;
    public final com.imangazaliev.circlemenu.CircleMenuButton faceInScreamingInFearButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton faceWithTearsOfJoyButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton fireButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton heavyBlackHeartButton;
    public final com.yahoo.pineapple.app.home.IconButton secondaryButton;
    private final android.widget.LinearLayout rootLayout;
    public final com.imangazaliev.circlemenu.CircleMenuButton partyPopperButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton pileOfPooButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton pineappleButton;
    public final android.widget.ProgressBar loadingIndicator;
    public final android.widget.ProgressBar pendingIndicator;
    public final com.yahoo.pineapple.app.home.IconButton tertiaryButton;
    public final com.imangazaliev.circlemenu.CircleMenuButton slicePizzaButton;
    public final android.widget.TextView subtitleLabel;
    public final android.widget.ImageView avatarImage;
    public final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout userIconLayout;
    // variables
    private FriendItemPresenter item;
    private AcceptClickListener acceptListener;
    private RemoveClickListener removeListener;
    private IgnoreClickListener ignoreListener;
    /**
     * 0x1 means the item changed and 0x2 means a full rebind. Bits from 0x4 up to 0x80000 are set
     * only on the local copy in executeBindings, to record branches and to decide whether a
     * button's visibility method is read.
     */
    private long mDirtyFlags = -1L;

    public UserWidgetItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twenty slots; the views found only by id get no setTag(null), since they have no binding
        // tag to clear.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.primaryButton = (com.yahoo.pineapple.app.home.IconButton) bindings[4];
        this.primaryButton.setTag(null);
        this.circleMenu = (com.yahoo.pineapple.util.ui.EmojiCircleMenu) bindings[10];
        this.titleLabel = (android.widget.TextView) bindings[2];
        this.titleLabel.setTag(null);
        this.emojiMenuLayout = (android.widget.FrameLayout) bindings[9];
        this.faceInScreamingInFearButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[14];
        this.faceWithTearsOfJoyButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[13];
        this.fireButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[17];
        this.heavyBlackHeartButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[12];
        this.secondaryButton = (com.yahoo.pineapple.app.home.IconButton) bindings[7];
        this.secondaryButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.partyPopperButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[15];
        this.pileOfPooButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[16];
        this.pineappleButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[11];
        this.loadingIndicator = (android.widget.ProgressBar) bindings[6];
        this.loadingIndicator.setTag(null);
        this.pendingIndicator = (android.widget.ProgressBar) bindings[8];
        this.pendingIndicator.setTag(null);
        this.tertiaryButton = (com.yahoo.pineapple.app.home.IconButton) bindings[5];
        this.tertiaryButton.setTag(null);
        this.slicePizzaButton = (com.imangazaliev.circlemenu.CircleMenuButton) bindings[18];
        this.subtitleLabel = (android.widget.TextView) bindings[3];
        this.subtitleLabel.setTag(null);
        this.avatarImage = (android.widget.ImageView) bindings[1];
        this.avatarImage.setTag(null);
        this.userIconLayout = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[19];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR; 0x2 alone still satisfies the 0x3 test, so a dropped 0x1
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

    // Variable id 4 is the item variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 4 :
                // A non-FriendItemPresenter value for id 4 fails this cast; any other id returns
                // false.
                setItem((com.yahoo.pineapple.app.friend.item.FriendItemPresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setItem(FriendItemPresenter Item) {
        this.item = Item;
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemIsAcceptButtonVisibleViewVISIBLEViewGONE = 0;
        int itemIsIgnoreButtonVisibleViewVISIBLEViewGONE = 0;
        int itemIsRemoveButtonVisibleViewVISIBLEViewGONE = 0;
        int itemIsPendingViewVISIBLEViewGONE = 0;
        int itemIsLoadingViewVISIBLEViewGONE = 0;
        int itemIsSubtitleVisibleViewVISIBLEViewGONE = 0;
        int itemIsPendingViewGONEItemIsAcceptButtonVisible = 0;
        int itemIsLoadingViewGONEItemIsRemoveButtonVisible = 0;
        int itemIsLoadingViewGONEItemIsIgnoreButtonVisible = 0;
        boolean itemIsLoading = false;
        boolean itemIsPending = false;
        boolean itemIsSubtitleVisible = false;
        java.lang.String itemTitle = null;
        java.lang.String itemSubtitle = null;
        android.view.View.OnClickListener itemOnAcceptClickedAndroidViewViewOnClickListenerNull = null;
        android.view.View.OnClickListener itemOnRemoveClickedAndroidViewViewOnClickListenerNull = null;
        android.view.View.OnClickListener itemOnIgnoreClickedAndroidViewViewOnClickListenerNull = null;
        com.yahoo.pineapple.util.ModelKeyProvider itemImageLoader = null;
        com.yahoo.pineapple.app.friend.item.FriendItemPresenter item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item all flags stay false and all listeners null. The branch checks
                // below then hide both indicators and the subtitle, leave every button GONE and
                // clear their listeners, and set both labels to null.
                if (item != null) {
                    // read item.isLoading
                    itemIsLoading = item.isLoading();
                    // read item.isPending (an ignore in flight: the presenter's isIgnoreAllowed reads
                    // it from the card; its isPending and isAccepted are the request's state)
                    itemIsPending = item.isIgnoreAllowed();
                    // read item.isSubtitleVisible
                    itemIsSubtitleVisible = item.hasDifferentName();
                    // read item.getTitle
                    itemTitle = item.getDisplayName();
                    // read item::onAcceptClicked
                    itemOnAcceptClickedAndroidViewViewOnClickListenerNull = (((acceptListener == null) ? (acceptListener = new AcceptClickListener()) : acceptListener).setItem(item));
                    // read item.getSubtitle
                    itemSubtitle = item.getUserId();
                    // read item::onRemoveClicked
                    itemOnRemoveClickedAndroidViewViewOnClickListenerNull = (((removeListener == null) ? (removeListener = new RemoveClickListener()) : removeListener).setItem(item));
                    // read item::onIgnoreClicked
                    itemOnIgnoreClickedAndroidViewViewOnClickListenerNull = (((ignoreListener == null) ? (ignoreListener = new IgnoreClickListener()) : ignoreListener).setItem(item));
                    // read item.getImageLoader
                    itemImageLoader = item.getItem();
            }
            // isLoading true sets 0x200, 0x800 and 0x2000; false sets 0x100, 0x400 and 0x1000.
            // Only 0x400 and 0x1000 are tested later, to read the ignore and remove visibility,
            // which matters only when not loading.
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemIsLoading) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
            }
            // itemIsPending false sets 0x4000, which makes the accept visibility be read below;
            // when it is true the accept button is GONE whatever isAcceptable returns.
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemIsPending) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemIsSubtitleVisible) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
                itemIsPendingViewVISIBLEViewGONE = ((itemIsPending) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                itemIsSubtitleVisibleViewVISIBLEViewGONE = ((itemIsSubtitleVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                itemIsLoadingViewVISIBLEViewGONE = ((itemIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The button visibilities are only read while the matching indicator is hidden.
        if ((dirtyFlags & 0x4000L) != 0) {
                boolean itemIsAcceptButtonVisible = false;
                if (item != null) {
                    // read item.isAcceptButtonVisible
                    itemIsAcceptButtonVisible = item.isAcceptable();
            }
            // Repeats the outer test, which already passed; its 0x20 or 0x10 bit records which
            // branch was taken.
            if ((dirtyFlags & 0x4000L) != 0) {
                if (itemIsAcceptButtonVisible) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }
                itemIsAcceptButtonVisibleViewVISIBLEViewGONE = ((itemIsAcceptButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x400L) != 0) {
                boolean itemIsIgnoreButtonVisible = false;
                if (item != null) {
                    // read item.isIgnoreButtonVisible
                    itemIsIgnoreButtonVisible = item.isPending();
            }
            if ((dirtyFlags & 0x400L) != 0) {
                if (itemIsIgnoreButtonVisible) {
                        dirtyFlags |= 0x80000L;
                } else {
                        dirtyFlags |= 0x40000L;
                }
            }
                itemIsIgnoreButtonVisibleViewVISIBLEViewGONE = ((itemIsIgnoreButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x1000L) != 0) {
                boolean itemIsRemoveButtonVisible = false;
                if (item != null) {
                    // read item.isRemoveButtonVisible
                    itemIsRemoveButtonVisible = item.isAccepted();
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                if (itemIsRemoveButtonVisible) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }
                itemIsRemoveButtonVisibleViewVISIBLEViewGONE = ((itemIsRemoveButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Example: isLoading false, isIgnoreAllowed false, isPending true, isAccepted false,
        // isAcceptable true gives the ignore and accept buttons VISIBLE, the remove button GONE
        // and both indicators GONE. With isLoading true instead, the ignore and remove buttons are
        // GONE and the loading indicator shows, while the accept button still depends only on
        // itemIsPending.
        if ((dirtyFlags & 0x3L) != 0) {
                    itemIsPendingViewGONEItemIsAcceptButtonVisible = ((itemIsPending) ? (android.view.View.GONE) : (itemIsAcceptButtonVisibleViewVISIBLEViewGONE));
                    itemIsLoadingViewGONEItemIsRemoveButtonVisible = ((itemIsLoading) ? (android.view.View.GONE) : (itemIsRemoveButtonVisibleViewVISIBLEViewGONE));
                    itemIsLoadingViewGONEItemIsIgnoreButtonVisible = ((itemIsLoading) ? (android.view.View.GONE) : (itemIsIgnoreButtonVisibleViewVISIBLEViewGONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Field names do not name the actions: primaryButton carries ignore, secondaryButton
            // accept, tertiaryButton remove.
            this.primaryButton.setOnClickListener(itemOnIgnoreClickedAndroidViewViewOnClickListenerNull);
            this.primaryButton.setVisibility(itemIsLoadingViewGONEItemIsIgnoreButtonVisible);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, itemTitle);
            this.secondaryButton.setOnClickListener(itemOnAcceptClickedAndroidViewViewOnClickListenerNull);
            this.secondaryButton.setVisibility(itemIsPendingViewGONEItemIsAcceptButtonVisible);
            this.loadingIndicator.setVisibility(itemIsLoadingViewVISIBLEViewGONE);
            this.pendingIndicator.setVisibility(itemIsPendingViewVISIBLEViewGONE);
            this.tertiaryButton.setOnClickListener(itemOnRemoveClickedAndroidViewViewOnClickListenerNull);
            this.tertiaryButton.setVisibility(itemIsLoadingViewGONEItemIsRemoveButtonVisible);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleLabel, itemSubtitle);
            this.subtitleLabel.setVisibility(itemIsSubtitleVisibleViewVISIBLEViewGONE);
            // The avatar source is whatever getItem returned, null when there is no item.
            com.yahoo.pineapple.app.image.ImageLoader2.loadSource(this.avatarImage, itemImageLoader);
        }
    }
    public static UserWidgetItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for this layout, since the twenty slot casts in the
        // constructor assume it.
        if (!"layout/fragment_user_widget_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserWidgetItemBinding(bindingComponent, view);
    }
    public static class IgnoreClickListener implements android.view.View.OnClickListener{
        private FriendItemPresenter item;
        public IgnoreClickListener setItem(FriendItemPresenter item) {
            this.item = item;
            // A null item yields a null listener, so a view never gets one whose onClick would
            // dereference null.
            return  item == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // No null check: executeBindings attaches this listener only after setItem was given a
            // non-null item.
            item.onIgnoreClicked(view); 
        }
    }

    public static class RemoveClickListener implements android.view.View.OnClickListener{
        private FriendItemPresenter item;
        public RemoveClickListener setItem(FriendItemPresenter item) {
            this.item = item;
            return  item == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            item.onRemoveClicked(view); 
        }
    }

    public static class AcceptClickListener implements android.view.View.OnClickListener{
        private FriendItemPresenter item;
        public AcceptClickListener setItem(FriendItemPresenter item) {
            this.item = item;
            return  item == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            item.onAcceptClicked(view); 
        }
    }

}

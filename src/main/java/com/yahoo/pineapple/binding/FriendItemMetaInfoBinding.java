/*
 * Binds one FriendViewModel onto a friend-row layout: the constructor maps twelve views from the
 * root, and setFriend or invalidateAll mark dirty bits and request a rebind. executeBindings then
 * takes and clears those bits and reads every value it needs from the friend in one pass. It turns
 * the state booleans into View visibilities and pushes text, content descriptions, click listeners
 * and the profile image onto the views. The two nested listener classes are created once per
 * binding and pointed at the current friend on each rebind, while the long-click on the text
 * button reads mFriend only at click time.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;
import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout;

public class FriendItemMetaInfoBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnLongClickListener.Listener {
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Gives cta_layout and indicator_layout binding slots 10 and 11 so mapBindings finds them by id;
   * they receive no bound values.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  static {
    sViewsWithIds.put(R.id.cta_layout, 10);
    sViewsWithIds.put(R.id.indicator_layout, 11);
  }
  
  private ActionClickListener mActionClickListener;
  private FriendViewModel mFriend;
  /**
   * Bit 1 means the friend changed and bit 2 means a full invalidate; higher bits are only set on
   * the local copy inside executeBindings. The initial -1 marks everything dirty until the
   * constructor's invalidateAll replaces it with 2.
   */
  private long mDirtyFlags = -1L;
  public final ImageButton ctaButton;
  public final FrameLayout ctaLayout;
  public final Button ctaTextButton;
  public final TextView addedLabel;
  public final FrameLayout indicatorLayout;
  public final TextView pendingLabel;
  private final LinearLayout rootLayout;
  private final RoundedCornersFrameLayout profileIconLayout;
  public final TextView metadataLabel;
  public final ProgressBar progressBar;
  public final TextView titleLabel;
  public final ImageView userProfileIcon;
  /**
   * Sends long clicks on ctaTextButton back into _internalCallbackOnLongClick with callback id 1.
   */
  private final View.OnLongClickListener longClickCallback;
  private EntityClickListener entityClickListener;
  
  public FriendItemMetaInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Views that get bound values have their tags cleared below, while ctaLayout and
    // indicatorLayout, found through sViewsWithIds, keep theirs.
    Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.ctaButton = (ImageButton)bindings[5];
    this.ctaButton.setTag(null);
    this.ctaLayout = (FrameLayout)bindings[10];
    this.ctaTextButton = (Button)bindings[6];
    this.ctaTextButton.setTag(null);
    this.addedLabel = (TextView)bindings[9];
    this.addedLabel.setTag(null);
    this.indicatorLayout = (FrameLayout)bindings[11];
    this.pendingLabel = (TextView)bindings[8];
    this.pendingLabel.setTag(null);
    this.rootLayout = (LinearLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.profileIconLayout = (RoundedCornersFrameLayout)bindings[1];
    this.profileIconLayout.setTag(null);
    this.metadataLabel = (TextView)bindings[4];
    this.metadataLabel.setTag(null);
    this.progressBar = (ProgressBar)bindings[7];
    this.progressBar.setTag(null);
    this.titleLabel = (TextView)bindings[3];
    this.titleLabel.setTag(null);
    this.userProfileIcon = (ImageView)bindings[2];
    this.userProfileIcon.setTag(null);
    setRootTag(root);
    this.longClickCallback = new android.databinding.generated.callback.OnLongClickListener(this, 1);
    invalidateAll();
  }
  
  @Override
    public void invalidateAll() {
    synchronized (this) {
      // Bit 2 passes every mask-3 check in executeBindings and is also the only bit that installs
      // the long-click listener.
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
    // id of the bound friend variable
    case 4: 
      setFriend((FriendViewModel)variable);
      return true;
    }
    return false;
  }
  
  public void setFriend(FriendViewModel Friend) {
    this.mFriend = Friend;
    synchronized (this) {
      // ORed in, so a pending invalidate bit is not lost.
      this.mDirtyFlags |= 1L;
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
    long dirtyFlags = 0L;
    synchronized (this) {
      // Taking and clearing the bits under the lock means a setFriend that arrives during binding
      // sets a fresh bit for the next pass.
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    String frienditemCtaLabel3 = null;
    boolean friendStateAdded = false;
    int frienditemCtaLabel2VISIBLEFr = 0;
    EntityClickListener frienditemOnEntityClickLevelActi = null;
    boolean frienditemStateAdded9 = false;
    String frienditemTitle4 = null;
    boolean frienditemStatePending3 = false;
    boolean frienditemProgressingActioFri = false;
    String frienditemUserProfileIconLabe6 = null;
    String frienditemMetaDataLabel5 = null;
    // Read once, so the whole pass works on a single friend even if mFriend is replaced meanwhile.
    FriendViewModel friendFriend = this.mFriend;
    boolean friendActionSayHi = false;
    String friendMetadata = null;
    boolean friendActionAdd = false;
    ActionClickListener friendOnActionClickViewImpl = null;
    com.yahoo.pineapple.util.ModelKeyProvider friendImageLoader10 = null;
    int frienditemCtaLabel2VISIBLEFr1VISIBL = 0;
    int friendStateAddedVisibility = 0;
    int frienditemStatePending = 0;
    int frienditemProgressingActioFri1VISI = 0;
    int friendMetadata2GONEFriendMetad = 0;
    if ((dirtyFlags & 3) != 0) {
      // With a null friend every local keeps its default: text and listeners become null, clearing
      // clicks, the added, pending and progress views are GONE, the metadata stays visible with
      // null text, and both CTA buttons are GONE.
      if (friendFriend != null) {
        frienditemCtaLabel3 = friendFriend.ctaLabel();
        if (this.entityClickListener == null) {
          frienditemOnEntityClickLevelActi = new EntityClickListener();
          this.entityClickListener = frienditemOnEntityClickLevelActi;
        } else {
          frienditemOnEntityClickLevelActi = this.entityClickListener;
        }
        // For a non-null friend setFriend returns the same instance, so one listener object serves
        // every rebind.
        frienditemOnEntityClickLevelActi = frienditemOnEntityClickLevelActi.setFriend(friendFriend);
        friendStateAdded = friendFriend.isStateAdded();
        frienditemStatePending3 = friendFriend.isStatePending();
        frienditemTitle4 = friendFriend.title();
        frienditemProgressingActioFri = friendFriend.isProgressingAction();
        frienditemUserProfileIconLabe6 = friendFriend.userProfileIconLabel();
        frienditemMetaDataLabel5 = friendFriend.metaDataLabel();
        friendActionSayHi = friendFriend.isActionSayHi();
        friendActionAdd = friendFriend.isActionAdd();
        friendMetadata = friendFriend.metadata();
        if (this.mActionClickListener == null) {
          friendOnActionClickViewImpl = new ActionClickListener();
          this.mActionClickListener = friendOnActionClickViewImpl;
        } else {
          friendOnActionClickViewImpl = this.mActionClickListener;
        }
        friendOnActionClickViewImpl = friendOnActionClickViewImpl.setFriend(friendFriend);
        friendImageLoader10 = friendFriend.imageLoader();
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (friendStateAdded) {
          dirtyFlags |= 0x80L;
        } else {
          dirtyFlags |= 0x40L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (frienditemStatePending3) {
          dirtyFlags |= 0x20L;
        } else {
          dirtyFlags |= 0x10L;
        }
      }
      if ((dirtyFlags & 520L) != 0L) {
        if (frienditemProgressingActioFri) {
          dirtyFlags |= 0x800L;
        } else {
          dirtyFlags |= 0x400L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (frienditemProgressingActioFri) {
          dirtyFlags |= 0x8000L;
        } else {
          dirtyFlags |= 0x4000L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (friendActionSayHi) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (friendActionAdd) {
          dirtyFlags |= 0x200L;
        } else {
          dirtyFlags |= 0x100L;
        }
      }
      // 0 is View.VISIBLE and 8 is View.GONE; for example, isStateAdded true shows addedLabel and
      // false hides it.
      friendStateAddedVisibility = (friendStateAdded ? 0 : 8);
      frienditemStatePending = (frienditemStatePending3 ? 0 : 8);
      frienditemProgressingActioFri1VISI = (frienditemProgressingActioFri ? 0 : 8);
      // A null metadata leaves the flag false, so the label stays visible; "" gives isEmpty true,
      // and the label becomes 8, GONE.
      if (friendMetadata != null) {
        boolean frienditemStatePending4 = friendMetadata.isEmpty();
        frienditemStateAdded9 = frienditemStatePending4;
      }
      if ((dirtyFlags & 3L) != 0L) {
        if (frienditemStateAdded9) {
          dirtyFlags |= 0x2000L;
        } else {
          dirtyFlags |= 0x1000L;
        }
      }
      friendMetadata2GONEFriendMetad = (frienditemStateAdded9 ? 8 : 0);
    }
    // 520 is 0x200 | 0x8, the add and say-hi bits set above, so the shared not-progressing
    // visibility is computed only when one of the buttons could show; otherwise it stays 0 and is
    // ignored because both choices below fall back to 8.
    if ((dirtyFlags & 520L) != 0L) {
      frienditemCtaLabel2VISIBLEFr = (frienditemProgressingActioFri ? 8 : 0);
    }
    if ((dirtyFlags & 3L) != 0L) {
      // Say-hi true and not progressing gives 0 for ctaTextButton, while progressing gives 8; the
      // local is then reused for ctaButton, keyed on add instead.
      frienditemCtaLabel2VISIBLEFr1VISIBL = (friendActionSayHi ? frienditemCtaLabel2VISIBLEFr : 8);
      frienditemCtaLabel2VISIBLEFr = (friendActionAdd ? frienditemCtaLabel2VISIBLEFr : 8);
    }
    if ((dirtyFlags & 3L) != 0) {
      // setContentDescription is only called from SDK level 4 up.
      if (getBuildSdkInt() >= 4) {
        this.ctaButton.setContentDescription(frienditemCtaLabel3);
        this.ctaTextButton.setContentDescription(frienditemCtaLabel3);
        this.profileIconLayout.setContentDescription(frienditemUserProfileIconLabe6);
        this.metadataLabel.setContentDescription(frienditemMetaDataLabel5);
      }
      this.ctaButton.setOnClickListener(friendOnActionClickViewImpl);
      this.ctaButton.setVisibility(frienditemCtaLabel2VISIBLEFr);
      this.ctaTextButton.setOnClickListener(friendOnActionClickViewImpl);
      this.ctaTextButton.setVisibility(frienditemCtaLabel2VISIBLEFr1VISIBL);
      this.addedLabel.setVisibility(friendStateAddedVisibility);
      this.pendingLabel.setVisibility(frienditemStatePending);
      this.profileIconLayout.setOnClickListener(frienditemOnEntityClickLevelActi);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.metadataLabel, friendMetadata);
      this.metadataLabel.setVisibility(friendMetadata2GONEFriendMetad);
      this.progressBar.setVisibility(frienditemProgressingActioFri1VISI);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, frienditemTitle4);
      // Passes the friend's loader key, which is null when there is no friend.
      ImageLoader2.loadSource(this.userProfileIcon, friendImageLoader10);
    }
    // Only a full invalidate installs the long-click listener, since the callback is final and
    // does not depend on the friend.
    if ((dirtyFlags & 2L) != 0) {
      this.ctaTextButton.setOnLongClickListener(this.longClickCallback);
    }
  }
  
  @Override
  public final boolean _internalCallbackOnLongClick(int callbackId, View viewSrc) {
    FriendViewModel friendFriend = this.mFriend;
    boolean friendOnLongClickViewSrcFrien = false;
    // With no friend the long click reports false (not handled); otherwise the friend's
    // onLongClick result is returned.
    boolean boolLong = friendFriend != null ? true : false;
    if (boolLong) {
      boolLong = friendFriend.onLongClick(viewSrc);
      friendOnLongClickViewSrcFrien = boolLong;
    }
    return friendOnLongClickViewSrcFrien;
  }
  
  public static FriendItemMetaInfoBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    Object tag = view.getTag();
    // Any other tag, including null, means the view was not inflated from this layout, and a
    // RuntimeException is thrown.
    if (!"layout/friend_item_meta_info_0".equals(tag)) {
      throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
    return new FriendItemMetaInfoBinding(bindingComponent, view);
  }
  
  /**
   * Forwards profile icon clicks to the friend's onEntityClick; setFriend returns null for a null
   * friend, so the caller clears the view's listener instead.
   */
  public static class EntityClickListener implements View.OnClickListener {
    private FriendViewModel friend;
    
    public EntityClickListener setFriend(FriendViewModel friend) {
      this.friend = friend;
      return this.friend == null ? null : this;
    }
    
    @Override
    public void onClick(View arg0) {
      // Relies on friend being non-null, which holds once setFriend has returned this listener.
      this.friend.onEntityClick(arg0);
    }
  }
  
  /**
   * Forwards CTA button clicks to the friend's onActionClick, with the same null rule in setFriend
   * as EntityClickListener.
   */
  public static class ActionClickListener implements View.OnClickListener {
    private FriendViewModel friend;
    
    public ActionClickListener setFriend(FriendViewModel friend) {
      this.friend = friend;
      return this.friend == null ? null : this;
    }
    
    @Override
    public void onClick(View arg0) {
      this.friend.onActionClick(arg0);
    }
  }
}

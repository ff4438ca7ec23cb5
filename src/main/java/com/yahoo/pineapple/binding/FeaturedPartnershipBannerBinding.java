/*
 * Binds a clickable banner image to an image-action view model. Setting the view model marks bit
 * 0x1 and asks for a rebind; executeBindings reloads the image from the model's URI, and on a full
 * invalidation also attaches a click listener to the root. Clicks return through
 * _internalCallbackOnClick, which reads the current view model and calls its action.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.model.viewmodel.ImageActionViewModel;

import java.net.URI;

public class FeaturedPartnershipBannerBinding extends ViewDataBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  private static final SparseIntArray sViewsWithIds = null;
  // variables
  private ImageActionViewModel viewModel;
  /**
   * Bit 0x1 marks a new view model and 0x2 a full invalidation; -1 keeps hasPendingBindings true
   * until invalidateAll sets just 0x2.
   */
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout root;
  private final ImageView image;
  // listeners
  private final View.OnClickListener clickListener;

  public FeaturedPartnershipBannerBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Two slots, root 0 and image 1, both found by tag and cleared afterwards.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.root = (FrameLayout) bindings[0];
    this.root.setTag(null);
    this.image = (ImageView) bindings[1];
    this.image.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Id 4 is the only variable; any other id returns false.
    if (4 == variableId) {
      setViewModel((ImageActionViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(ImageActionViewModel viewModel) {
    this.viewModel = viewModel;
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
    ImageActionViewModel viewModel = this.viewModel;
    URI viewModelImage = null;

    // Mask 0x3 covers both bits, so the image is reread on a new view model or a full
    // invalidation; with a null view model the URI stays null and is still passed to the loader.
    if ((dirtyFlags & 0x3L) != 0) {
        if ((viewModel) != (null)) {
          // read viewModel.image()
          viewModelImage = viewModel.image();
        }
    }
    // The listener reads the view model when clicked, so it is attached only on full invalidation
    // and needs no update when the model changes.
    if ((dirtyFlags & 0x2L) != 0) {
      this.root.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageLoader2.load(this.image, viewModelImage);
    }
  }
  // callbacks
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // viewModel
    ImageActionViewModel viewModel = this.viewModel;
    // viewModel != null
    if ((viewModel) != (null)) {
      // A tap before any view model is set, or after it is cleared to null, does nothing.
      viewModel.callAction();
    }
  }
  public static FeaturedPartnershipBannerBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's marker is accepted; any other tag, null included,
    // throws.
    if (!"layout/featured_partnership_banner_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FeaturedPartnershipBannerBinding(bindingComponent, view);
  }
}

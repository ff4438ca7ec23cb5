/*
 * Binds a featured video tile, an image in a clickable frame, to a video view model. Setting the
 * model marks bit 0x1 and asks for a rebind; executeBindings then loads the model's image URI and
 * points one reused click listener at the model before attaching it to the root. The listener
 * forwards taps to the model's onActionClick, so the model it holds is whichever one the last pass
 * saw.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;

import java.net.URI;

public class FeaturedVideoItemBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  private static final SparseIntArray sViewsWithIds = null;
  // variables
  private VideoViewModel viewModel;
  // listeners
  private FeaturedVideoItemBinding.VideoClickListener listener;
  /**
   * Bit 0x1 marks a new view model and 0x2 a full invalidation; starting at -1 reports pending
   * work until invalidateAll sets 0x2.
   */
  private long mDirtyFlags = -1L;
  // views
  private final FrameLayout root;
  private final ImageView image;

  public FeaturedVideoItemBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Two slots, root 0 and image 1, both found by tag and cleared.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.root = (FrameLayout) bindings[0];
    this.root.setTag(null);
    this.image = (ImageView) bindings[1];
    this.image.setTag(null);
    setRootTag(root);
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
    if (4 == variableId) {
      setViewModel((VideoViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(VideoViewModel viewModel) {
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
    URI viewModelImage = null;
    VideoViewModel viewModel = this.viewModel;
    // Stays null unless a view model is present, in which case it holds the shared listener
    // pointed at that model.
    FeaturedVideoItemBinding.VideoClickListener componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert = null;

    if ((dirtyFlags & 0x3L) != 0) {
        if ((viewModel) != (null)) {
          // read viewModel.image()
          viewModelImage = viewModel.image();

          // The listener object is made once and kept; each pass only swaps the model it targets.
          if (listener == null) {
            listener = new FeaturedVideoItemBinding.VideoClickListener();
          }
          componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert = listener.withViewModel(viewModel);
        }
    }
    // A null view model gives the root a null click listener, clearing any earlier one, and gives
    // the loader a null URI.
    if ((dirtyFlags & 0x3L) != 0) {
      this.root.setOnClickListener(componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert);
      ImageLoader2.load(this.image, viewModelImage);
    }
  }
  public static FeaturedVideoItemBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's marker is accepted; any other tag, null included,
    // throws.
    if (!"layout/featured_video_item_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FeaturedVideoItemBinding(bindingComponent, view);
  }
  /**
   * Holds one view model and forwards each tap to it along with the clicked view.
   */
  public static class VideoClickListener implements android.view.View.OnClickListener{
    private VideoViewModel viewModel;
    public VideoClickListener withViewModel(VideoViewModel viewModel) {
      this.viewModel = viewModel;
      // Returning null for a null model lets the caller install no listener at all instead of one
      // with nothing to call.
      return viewModel == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // No null check here; the binding attaches this listener only after withViewModel returned
      // it, which happens only for a non-null model.
      this.viewModel.onActionClick(arg0);
    }
  }
}

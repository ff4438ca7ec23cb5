/*
 * Binds a row that shows a title above an included featured video item. The row owns the contained
 * FeaturedVideoItemBinding: it passes its video view model down, runs the child's bindings in the
 * same pass, and cascades invalidation and pending-work checks to the child. The title is shown or
 * hidden depending on whether the model's title is empty.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;

public class FeaturedVideoItemNavigationBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
    new ViewDataBinding.IncludedLayouts(3);
  private static final SparseIntArray sViewsWithIds;
  static {
    // The include inside the view at slot 0, the root, is bound as featured_video_item in slot 2,
    // so mapBindings puts a FeaturedVideoItemBinding there instead of a view.
    sIncludes.setIncludes(0,
    new String[] {"featured_video_item"},
    new int[] {2},
    new int[] {R.layout.featured_video_item});
    sViewsWithIds = null;
  }
  // variables
  private VideoViewModel viewModel;
  private long mDirtyFlags = -1L;
  // views
  private final LinearLayout root;
  private final FeaturedVideoItemBinding videoItem;
  public final TextView title;

  public FeaturedVideoItemNavigationBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    this.videoItem = (FeaturedVideoItemBinding) bindings[2];
    // Registers the included binding as a child of this one.
    setContainedBinding(this.videoItem);
    this.title = (TextView) bindings[1];
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    // Invalidating the child too makes a full refresh redo its listener and image, not just this
    // title.
    videoItem.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the child counts as pending here, so a caller waiting on this binding also
    // waits for the video item.
    if (videoItem.hasPendingBindings()) {
        return true;
    }
    return false;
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
    boolean viewModelTitleJavaLangStringIsEmpty = false;
    java.lang.String viewModelTitle = null;
    int titleAndroidViewViewGONEAndroidViewViewVISIBLE = 0;
    VideoViewModel viewModel = this.viewModel;
    boolean javaLangStringNullJavaLangObjectJavaLangStringIsEmptyViewModelTitleJavaLangObjectNull = false;

    // Bit 0x1 or 0x2 triggers a full recompute of the title and its visibility.
    if ((dirtyFlags & 0x3L) != 0) {
        if ((viewModel) != (null)) {
          // read viewModel.title()
          viewModelTitle = viewModel.title();
        }

        // read viewModel.title() != null
        javaLangStringNullJavaLangObjectJavaLangStringIsEmptyViewModelTitleJavaLangObjectNull = (viewModelTitle) != (null);

        // A null title leaves isEmpty false, so the title stays VISIBLE with null text; only an
        // empty string such as "" sets GONE, while a title such as "Highlights" is shown VISIBLE.
        if (javaLangStringNullJavaLangObjectJavaLangStringIsEmptyViewModelTitleJavaLangObjectNull) {
            // read viewModel.title().isEmpty()
            viewModelTitleJavaLangStringIsEmpty = viewModelTitle.isEmpty();
        }
        if ((dirtyFlags & 0x3L) != 0) {
          if (viewModelTitleJavaLangStringIsEmpty) {
                dirtyFlags |= 0x8L;
          }
          else {
                dirtyFlags |= 0x4L;
          }
        }
        // read viewModel.title().isEmpty() ? GONE : VISIBLE
        titleAndroidViewViewGONEAndroidViewViewVISIBLE = viewModelTitleJavaLangStringIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Passing the model down marks the child dirty, and executeBindingsOn below lets it apply
      // that change in this same pass.
      this.videoItem.setViewModel(viewModel);
      TextViewBindingAdapter.setText(this.title, viewModelTitle);
      this.title.setVisibility(titleAndroidViewViewGONEAndroidViewViewVISIBLE);
    }
    // Runs on every pass, even when no bit of this binding was set, so work the child has pending
    // is applied here as well.
    executeBindingsOn(videoItem);
  }
  public static FeaturedVideoItemNavigationBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/featured_video_item_navigation_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FeaturedVideoItemNavigationBinding(bindingComponent, view);
  }
}

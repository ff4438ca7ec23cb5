/*
 * Binds a video row to a VideoViewModel: the title and duration strings fill two text views, the
 * image URI is loaded into the thumbnail through ImageLoader2, and a click anywhere on the row
 * calls the view model's onActionClick. A new view model or invalidateAll sets dirty bits and
 * requests a rebind. executeBindings then reads all values once and applies them together.
 */
package com.yahoo.pineapple.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;

import java.net.URI;

public class VideoItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final TextView durationText;
    public final ImageView thumbnailImage;
    // views
    public final TextView titleText;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private VideoViewModel viewModel;
    private VideoClickHandler clickHandler;
    private long dirtyFlags = -1L;

    public VideoItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 4 slots hold the root in slot 0, then the thumbnail, duration and title in slots 1
        // to 3. There is no id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.thumbnailImage = (ImageView) bindings[1];
        this.thumbnailImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.durationText = (TextView) bindings[2];
        this.durationText.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means everything was invalidated, and setViewModel sets 0x1. Either bit
            // triggers the single 0x3 block.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 4 /* viewModel */ :
                setViewModel((VideoViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Any call, including one with null, sets bit 0x1. With null, the next pass gives the loader a
     * null URI and sets both texts to null.
     */
    public void setViewModel(VideoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelDuration = null;
        URI viewModelImage = null;
        com.yahoo.pineapple.binding.VideoItemBinding.VideoClickHandler viewModelOnActionClickAndroidViewViewOnClickListener = null;
        com.yahoo.pineapple.model.viewmodel.VideoViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {


            // The title, duration and image are read only when a view model exists. Otherwise
            // every value stays null and the listener is cleared.
            if (viewModel != null) {
                // read viewModel.title()
                viewModelTitle = viewModel.title();
                // read viewModel.duration()
                viewModelDuration = viewModel.duration();
                // read viewModel.image()
                viewModelImage = viewModel.image();

                if (clickHandler == null) {
                    clickHandler = new com.yahoo.pineapple.binding.VideoItemBinding.VideoClickHandler();
                }
                viewModelOnActionClickAndroidViewViewOnClickListener = clickHandler.withViewModel(viewModel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Gets the URI even when it is null. How a null URI is shown is decided inside
            // ImageLoader2.
            ImageLoader2.load(this.thumbnailImage, viewModelImage);
            // The listener goes on the row's root layout, so the whole row is the click target.
            this.mboundView0.setOnClickListener(viewModelOnActionClickAndroidViewViewOnClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, viewModelDuration);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
    }

    /**
     * Accepts only a root tagged "layout/video_item_0". Any other tag throws.
     */
    public static VideoItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoItemBinding(bindingComponent, view);
    }

    public static class VideoClickHandler implements android.view.View.OnClickListener {
        private VideoViewModel viewModel;

        /**
         * The single instance is re-pointed on each pass. Returning null for a null view model
         * leaves the row without a listener, since onClick dereferences viewModel directly.
         */
        public VideoClickHandler withViewModel(VideoViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onActionClick(view);
        }
    }
}

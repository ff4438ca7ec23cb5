/*
 * Binds the local participant's chat tile to a CallControlsHandler: clicking the tile's action
 * button calls the handler's onEndCallClicked. setViewModel or invalidateAll set dirty bits and
 * request a rebind, and executeBindings reapplies the listener whenever either bit is present. The
 * other views are only exposed as fields for outside code to use. bind() checks the root's layout
 * tag before building the binding.
 */
package com.yahoo.pineapple.binding;

import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.call.controls.CallControlsHandler;

public class ChatTileMeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.stream, 2);
        sViewsWithIds.put(R.id.muted_overlay, 3);
        sViewsWithIds.put(R.id.muted_text, 4);
        sViewsWithIds.put(R.id.emojiShowerBottomContainer, 5);
        sViewsWithIds.put(R.id.emojiShowerTopContainer, 6);
    }

    public final android.widget.ImageButton actionButton;
    public final android.widget.FrameLayout emojiBottomContainer;
    public final android.widget.FrameLayout emojiTopContainer;
    public final android.widget.FrameLayout mutedOverlay;
    public final android.widget.TextView mutedText;
    public final android.widget.FrameLayout streamContainer;
    // views
    public final android.widget.FrameLayout rootContainer;
    // variables
    private CallControlsHandler viewModel;
    private ChatTileClickHandler clickHandler;
    /**
     * Bit 0x1 means a new view model was set and 0x2 means everything was invalidated.
     * executeBindings treats both the same through the 0x3 mask.
     */
    private long dirtyFlags = -1L;

    public ChatTileMeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 7 covers the root in slot 0, the action button in slot 1, and the five views mapped
        // by id in slots 2 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.ImageButton) bindings[1];
        this.actionButton.setTag(null);
        this.emojiBottomContainer = (android.widget.FrameLayout) bindings[5];
        this.emojiTopContainer = (android.widget.FrameLayout) bindings[6];
        this.mutedOverlay = (android.widget.FrameLayout) bindings[3];
        this.mutedText = (android.widget.TextView) bindings[4];
        this.streamContainer = (android.widget.FrameLayout) bindings[2];
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, clearing any earlier bits. Any nonzero value still leads to a
            // full pass.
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
                setViewModel((CallControlsHandler) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Any call, including one with null, sets bit 0x1. The next pass then attaches or clears the
     * end-call listener.
     */
    public void setViewModel(CallControlsHandler viewModel) {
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
        com.yahoo.pineapple.binding.ChatTileMeBinding.ChatTileClickHandler viewModelOnEndCallClickedAndroidViewViewOnClickListener = null;
        CallControlsHandler viewModel = this.viewModel;

        // With a null view model the listener stays null, so setOnClickListener below removes any
        // earlier listener from the button.
        if ((dirtyFlags & 0x3L) != 0) {


            if (viewModel != null) {
                // read viewModel::onEndCallClicked
                if (clickHandler == null) {
                    // Created once and reused. withViewModel re-points this same instance, so a
                    // listener already attached follows the newest handler.
                    clickHandler = new com.yahoo.pineapple.binding.ChatTileMeBinding.ChatTileClickHandler();
                }
                viewModelOnEndCallClickedAndroidViewViewOnClickListener = clickHandler.withViewModel(viewModel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionButton.setOnClickListener(viewModelOnEndCallClickedAndroidViewViewOnClickListener);
        }
    }

    /**
     * Accepts only a root tagged "layout/chat_tile_me_0". Any other tag throws.
     */
    public static ChatTileMeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/chat_tile_me_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatTileMeBinding(bindingComponent, view);
    }

    public static class ChatTileClickHandler implements android.view.View.OnClickListener {
        private CallControlsHandler viewModel;

        /**
         * Returns null for a null handler so the button gets no listener. onClick dereferences
         * viewModel without a check.
         */
        public ChatTileClickHandler withViewModel(CallControlsHandler viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onEndCallClicked(view);
        }
    }
}

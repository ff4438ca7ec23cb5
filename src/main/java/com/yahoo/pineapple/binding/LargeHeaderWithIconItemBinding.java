/*
 * Binds a ClickableItem to a header row: its title fills a TextView and clicks on the ImageButton
 * go to the item's onClick. executeBindings keeps one WithIconClickListener in the listener field
 * and points it at the current item on each pass instead of allocating a new one. When no item is
 * set the button gets a null listener, which clears any earlier one. Dirty bits follow the sibling
 * bindings: 0x1 when the item changes, 0x2 for a full rebind.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

public class LargeHeaderWithIconItemBinding extends ViewDataBinding   {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private ClickableItem item;
    private final LinearLayout rootLayout;
    public final ImageButton iconButton;
    public final TextView title;

    private long dirtyFlags = -1;

    public LargeHeaderWithIconItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: index 0 is the root LinearLayout, 1 the ImageButton and 2 the title
        // TextView.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconButton = (ImageButton) bindings[1];
        this.iconButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
        case 4 :
            setItem((ClickableItem) variable);
        break;
        default:
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ClickableItem item) {
        // Stores the item before flagging it, so the rebind that follows reads the new value.
        this.item = item;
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
    /**
     * Mutable forwarder to a ClickableItem; this binding reuses one instance across all its
     * rebinds.
     */
    public static class WithIconClickListener implements android.view.View.OnClickListener{
        private ClickableItem item;

        public WithIconClickListener setItem(ClickableItem item) {
            this.item = item;
            // Returns itself only when it has an item to forward to, so the result can go straight
            // to setOnClickListener: a null item yields null, meaning no listener.
            return (item == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reads the item field at click time, so a later setItem on the same instance also
            // redirects a listener already attached to the button.
            this.item.onClick(arg0);
        }
    }@Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            String itemTitle = null;
            ClickableItem item = this.item;
        LargeHeaderWithIconItemBinding.WithIconClickListener itemClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.title();
                    // reuse the cached listener
            WithIconClickListener withIconClickListener = this.listener;
                    // Created lazily on the first pass that has a non-null item, then reused.
                    if (this.listener == null) {
                        withIconClickListener = new WithIconClickListener();
                        this.listener = withIconClickListener;
                    }
                    itemClickListener = ((withIconClickListener.setItem(item)));
                }
        }
        // Title and listener are written together whenever either bit is set; with a null item
        // both are null, clearing the text and the click handler.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.title, itemTitle);
            this.iconButton.setOnClickListener(itemClickListener);
        }
    }
        /**
         * Cache for the shared listener; stays null until executeBindings first sees a non-null
         * item.
         */
        private WithIconClickListener listener;
    public static LargeHeaderWithIconItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's tag.
        if (!"layout/large_header_with_icon_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LargeHeaderWithIconItemBinding(bindingComponent, view);
    }
}

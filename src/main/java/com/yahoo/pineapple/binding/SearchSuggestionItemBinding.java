/*
 * Binds one search suggestion as a clickable title. setSuggestion stores the item, raises flag 0x1
 * and requests a rebind. executeBindings copies the item's title into the text view and installs a
 * single reused listener that forwards clicks on the title to the item's own onClick.
 * invalidateAll raises 0x2, and either bit rebinds both the text and the listener.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

/**
 * DB-generated data binding for the search_suggestion_item.xml layout
 */
public class SearchSuggestionItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1;
    private final LinearLayout container;
    private ClickableItem suggestion;
    private SuggestionClickListener listener;
    public final TextView title;

    public SearchSuggestionItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 the container and 1 the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Called from the constructor, so the first pass clears the title and its listener
            // before any suggestion is set.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            // Id 4 maps to setSuggestion; any other id returns false.
            case 4:
                setSuggestion((ClickableItem) value);
                return true;
        }
        return false;
    }

    public void setSuggestion(ClickableItem suggestion) {
        this.suggestion = suggestion;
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
            // The flags are taken and zeroed under the lock, so a suggestion set during the pass
            // schedules another one.
            this.dirtyFlags = 0;
        }

        final ClickableItem suggestion = this.suggestion;
        String title0 = null;
        SuggestionClickListener suggestionClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            title0 = suggestion != null ? suggestion.title() : null;
            if ((dirtyFlags & 0x3L) != 0) {
                if (suggestion != null) {
                    if (this.listener == null) {
                        this.listener = new SuggestionClickListener();
                    }
                    // Reuses one listener object across passes, only swapping its suggestion; with
                    // a null suggestion the listener stays null and the title's click listener is
                    // cleared.
                    suggestionClickListener = this.listener.setSuggestion(suggestion);
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Listener and text are both set on the title view, so tapping the text is what
            // triggers the suggestion.
            this.title.setOnClickListener(suggestionClickListener);
            TextViewBindingAdapter.setText(this.title, title0);
        }
    }

    public static SearchSuggestionItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/search_suggestion_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchSuggestionItemBinding(bindingComponent, view);
    }
    public static class SuggestionClickListener implements View.OnClickListener{
        private ClickableItem suggestion;
        public SuggestionClickListener setSuggestion(ClickableItem value) {
            this.suggestion = value;
            // Returning null for a null suggestion leaves the title without a listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // The binding only installs this listener after a non-null suggestion, so the field is
            // set when clicks arrive.
            this.suggestion.onClick(arg0);
        }
    }
}

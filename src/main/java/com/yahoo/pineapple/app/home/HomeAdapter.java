package com.yahoo.pineapple.app.home;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.util.adapter.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter over a list of ContentListener view models. Each item's viewTypeId doubles as the layout
 * resource inflated for it.
 */
public class HomeAdapter extends RecyclerView.Adapter {
    private final List<ContentListener> items = new ArrayList<>();

    /**
     * Delegate to {@link #bindViewHolder(BindingViewHolder, int)} assuming type is compatible.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast. It holds because every holder comes from createBindingViewHolder; a
        // holder of any other class throws ClassCastException here.
        bindViewHolder((BindingViewHolder<ContentListener>) holder, position);
    }

    /**
     * Delegate to {@link #createBindingViewHolder(ViewGroup, int)}.
     *
     * @param parent   the {@code ViewGroup} the new view is inflated into
     * @param viewType corresponds to {@link #getItemViewType(int)}
     * @return a new {@link RecyclerView.ViewHolder} or subclass instance
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    /**
     * Return a new {@code BindingViewHolder} representing a UI element.
     * May be recycled.
     */
    protected BindingViewHolder<ContentListener> inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as the layout resource id, so viewTypeAt must return a
        // data-binding layout. attachToRoot is false because RecyclerView attaches the view
        // itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindingViewHolder<>(binding, 4);
    }

    /**
     * Bind (or rebind) data from an item at the specified {@code position}.
     */
    public void bindViewHolder(BindingViewHolder<ContentListener> holder, int position) {
        // A position outside items throws IndexOutOfBoundsException.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegate to {@link #viewTypeAt(int)}, but is final.
     */
    @Override
    public final int getItemViewType(int position) {
        return viewTypeAt(position);
    }

    /**
     * Return a constant value that identifies the type of {@link RecyclerView.ViewHolder}
     * required at {@code position} (generally, its layout identifier).
     */
    protected int viewTypeAt(int position) {
        return getItem(position).viewTypeId();
    }

    /**
     * Delegate to {@link #inflateViewHolder(ViewGroup, int)}, but is final (i.e. "does not allow overriding").
     */
    public final BindingViewHolder<ContentListener> createBindingViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Exposes the items managed by this adapter.
     */
    public List<ContentListener> getItems() {
        // Returns the live backing list, not a copy. Editing it directly skips the diff and sends
        // no change notifications.
        return items;
    }

    /**
     * Returns the view model at {@code position}.
     */
    public ContentListener getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces {@link #getItems() items} by performing a diff and dispatching update events.
     */
    public void setItems(List<ContentListener> newItems) {
        // Snapshot before clearing, so the diff compares against the old contents rather than the
        // list being rewritten.
        List<ContentListener> oldItems = new ArrayList<>(getItems());
        // A null newItems throws NullPointerException here, before the current items are touched.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(oldItems, newItems));
        // Items are replaced before dispatching, so any rebind triggered by the notifications
        // reads the new list.
        getItems().clear();
        getItems().addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Identity and content both use equals. An edited item that is no longer equal is therefore
     * reported as a removal plus an insertion, not a change.
     */
    public static class ItemDiffCallback extends DiffUtil.Callback {
        final private List<ContentListener> oldItems;
        final private List<ContentListener> newItems;

        public ItemDiffCallback(List<ContentListener> oldItems, List<ContentListener> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Objects.equals treats two null entries as the same item.
            return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
        }
    }
}

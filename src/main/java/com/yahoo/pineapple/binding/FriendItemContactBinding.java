/*
 * Binds one contact row: a ContactViewModel given through setContact or setVariable supplies the
 * name text, the avatar image and two click targets. Setting the model or calling invalidateAll
 * marks bits in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits, reads the model once and writes the values into the views. The two nested listener classes
 * are created lazily, reused on each rebind, and forward a click to the model they were last
 * given.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.pineapple.model.viewmodel.ContactViewModel;

public class FriendItemContactBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null here means no layout is treated as included and no view is found by id alone, so every
     * slot below is filled from a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.Button actionButton;
    private final android.widget.LinearLayout rootLayout;
    private final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout entityLayout;
    public final android.widget.TextView nameText;
    public final android.widget.ImageView avatarImage;
    // variables
    private ContactViewModel contactViewModel;
    /**
     * Both listeners are created on the first bind with a non-null contact, then pointed at each
     * later contact instead of being recreated.
     */
    private EntityClickListener entityListener;
    private ActionClickListener actionListener;
    /**
     * Bit 0x1 means the contact changed and 0x2 means everything must be rebound; either bit (mask
     * 0x3) triggers the full bind. The -1L start is replaced by 0x2 when the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FriendItemContactBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots, read by the casts below as 0 root, 1 rounded frame, 2 avatar, 3 name, 4
        // button; each view's tag is then cleared once it has been looked up.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.actionButton = (android.widget.Button) bindings[4];
        this.actionButton.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.entityLayout = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[1];
        this.entityLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.avatarImage = (android.widget.ImageView) bindings[2];
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: it can drop a pending 0x1, which does no harm because
                // 0x2 alone still passes the 0x3 test in executeBindings.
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

    // Variable id 4 is the contact variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false and leaves the binding unchanged; a value of the wrong type
        // for id 4 fails the cast with ClassCastException.
        boolean variableSet = true;
        switch(variableId) {
            case 4 :
                setContact((com.yahoo.pineapple.model.viewmodel.ContactViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setContact(ContactViewModel Contact) {
        this.contactViewModel = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Views do not change here; they are updated only when the requested rebind runs
        // executeBindings.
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
        // Taking and clearing the flags under the lock means a setContact that arrives during
        // binding sets new bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contactThumbNailURI = null;
        android.view.View.OnClickListener contactOnActionClickAndroidViewViewOnClickListenerNull = null;
        android.view.View.OnClickListener contactOnEntityClickAndroidViewViewOnClickListenerNull = null;
        java.lang.String contactTitle = null;
        com.yahoo.pineapple.model.viewmodel.ContactViewModel contact = contactViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null contact all four locals stay null, so the pass clears both click
                // listeners, sets the name to null and passes a null URI to the image loader.
                if (contact != null) {
                    // read contact.getThumbNailURI
                    contactThumbNailURI = contact.getThumbNailURI();
                    // read contact::onEntityClick
                    contactOnEntityClickAndroidViewViewOnClickListenerNull = (((entityListener == null) ? (entityListener = new EntityClickListener()) : entityListener).setViewModel(contact));
                    // read contact.title
                    contactTitle = contact.title();
                    // read contact::onActionClick
                    contactOnActionClickAndroidViewViewOnClickListenerNull = (((actionListener == null) ? (actionListener = new ActionClickListener()) : actionListener).setViewModel(contact));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionButton.setOnClickListener(contactOnActionClickAndroidViewViewOnClickListenerNull);
            this.entityLayout.setOnClickListener(contactOnEntityClickAndroidViewViewOnClickListenerNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, contactTitle);
            com.yahoo.pineapple.app.image.ImageLoader2.loadContact(this.avatarImage, contactThumbNailURI);
        }
    }
    public static FriendItemContactBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, since the constructor's slot casts assume this
        // layout; any other tag throws.
        if (!"layout/friend_item_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FriendItemContactBinding(bindingComponent, view);
    }
    public static class EntityClickListener implements android.view.View.OnClickListener{
        private ContactViewModel viewModel;
        public EntityClickListener setViewModel(ContactViewModel viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null model makes executeBindings attach no listener rather than
            // one whose onClick would dereference null.
            return  viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // No null check: executeBindings attaches this instance only after setViewModel was
            // given a non-null model.
            viewModel.onEntityClick(view); 
        }
    }

    public static class ActionClickListener implements android.view.View.OnClickListener{
        private ContactViewModel viewModel;
        public ActionClickListener setViewModel(ContactViewModel viewModel) {
            this.viewModel = viewModel;
            return  viewModel == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            viewModel.onActionClick(view); 
        }
    }

}

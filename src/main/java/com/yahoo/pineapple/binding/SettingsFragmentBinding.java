/*
 * Binds the settings layout to a FriendRecommendationsToggle in both directions. The switch shows
 * the Boolean held in the view model's observable field hidden, and toggling the switch writes its
 * checked state back to that field through repeaterListener. The binding observes hidden as local
 * field 0, so a change to it sets dirty bit 0x1. setViewModel sets 0x2 and invalidateAll sets 0x4.
 * executeBindings uses these bits to choose which of the help click listener, the switch state and
 * the switch listeners it refreshes.
 */
package com.yahoo.pineapple.binding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.settings.FriendRecommendationsToggle;

public class SettingsFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The toolbar and header take slots 3 and 4 by id, while the switch and title fill slots 1
        // and 2.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.header, 4);
    }
    // variables
    private FriendRecommendationsToggle viewModel;
    // listeners
    private SettingsClickListener viewModelListener;
    // writes the switch state back into viewModel.hidden
    private android.databinding.InverseBindingListener repeaterListener = new android.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            // viewModel is read when the change fires, so the write goes to whichever view model
            // is current. With no view model or a null hidden field, nothing is written.
            boolean repeaterVariable = peopleYouMayKnowSwitch.isChecked();
            FriendRecommendationsToggle viewModelVar = viewModel;

            if (viewModelVar != null) {
                android.databinding.ObservableField<java.lang.Boolean> hiddenCheckedLiveData = viewModelVar.hidden;

                if (hiddenCheckedLiveData != null) { hiddenCheckedLiveData.set(Boolean.valueOf(repeaterVariable));}
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    public final TextView headerTitle;
    private final LinearLayout root;
    public final Switch peopleYouMayKnowSwitch;
    public final TextView title;
    public final Toolbar toolbar;

    public SettingsFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observed-field slot. viewModel.hidden is registered in
        // it as local field 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.headerTitle = (TextView) bindings[4];
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.peopleYouMayKnowSwitch = (Switch) bindings[1];
        this.peopleYouMayKnowSwitch.setTag(peopleYouMayKnowSwitch.getResources().getString(R.string.people_you_may_know_setting_header));
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the only bit that reinstalls the switch listeners. It also falls inside the
            // 0x6 and 0x7 masks, so a full refresh updates everything.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // binding variable id of viewModel
            case 4 :
                setViewModel((FriendRecommendationsToggle) variable);
                return true;
        }
        return false;
    }
    public void setViewModel(FriendRecommendationsToggle viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x2 refreshes the help listener and re-reads hidden, but does not reinstall the
            // switch listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public FriendRecommendationsToggle getViewModel() {
        return viewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is viewModel.hidden; any other local id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeCheckedLiveData((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCheckedLiveData(android.databinding.ObservableField<java.lang.Boolean> CheckedLiveData, int fieldId) {
        // fieldId 0 means the whole observable changed. It sets bit 0x1, so only the switch state
        // is re-read.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            default :
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SettingsClickListener viewModelOnHelpClickListener = null;
        FriendRecommendationsToggle viewModel = this.viewModel;
        boolean androidDatabindingViewDataBindingSafeUnboxViewModelCheckedLiveDataObservableBoolean = false;

        // Any of the three bits re-reads hidden. For example, a change to hidden alone gives flags
        // 0x1: it enters this block and the switch update, but skips the help listener (0x6) and
        // the listener setup (0x4). A null view model or a null hidden unboxes to false, which
        // leaves the switch unchecked.
        if ((dirtyFlags & 0x7L) != 0) {

                // The help listener is created once and re-pointed at the current view model on
                // later passes.
                if (((dirtyFlags & 0x6L) != 0) && (viewModel != null)) {
                    // read viewModel.onHelpClick()
                    if (viewModelListener == null) {
                        viewModelOnHelpClickListener = new SettingsClickListener();
                        viewModelListener = viewModelOnHelpClickListener;
                    } else {
                        viewModelOnHelpClickListener = viewModelListener;
                    }
                    viewModelOnHelpClickListener = viewModelOnHelpClickListener.setViewModel(viewModel);
                }

                // read viewModel.hidden
                android.databinding.ObservableField<java.lang.Boolean> viewModelHidden = (viewModel != null) ? viewModel.hidden : null;
                // observe viewModel.hidden as local field 0
                updateRegistration(0, viewModelHidden);

                // read viewModel.hidden.b()
                androidDatabindingViewDataBindingSafeUnboxViewModelCheckedLiveDataObservableBoolean = android.databinding.DynamicUtil.safeUnbox(viewModelHidden != null ? viewModelHidden.get() : null);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // When viewModel is null the local is still null here, so the title's click listener
            // is cleared.
            this.title.setOnClickListener(viewModelOnHelpClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.peopleYouMayKnowSwitch, androidDatabindingViewDataBindingSafeUnboxViewModelCheckedLiveDataObservableBoolean);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // This runs only on a full refresh, because repeaterListener reads the current
            // viewModel itself. The null argument attaches no separate checked-change listener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.peopleYouMayKnowSwitch, (CompoundButton.OnCheckedChangeListener)null, repeaterListener);
        }
    }

    public static SettingsFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout's tag makes bind throw.
        if (!"layout/fragment_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingsFragmentBinding(bindingComponent, view);
    }
    /**
     * Forwards a click on the title to onHelpClick. setViewModel returns null for a null view
     * model, so no listener is installed that would dereference null.
     */
    public static class SettingsClickListener implements android.view.View.OnClickListener{
        private FriendRecommendationsToggle viewModel;

        public SettingsClickListener setViewModel(FriendRecommendationsToggle value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onHelpClick(arg0);
        }
    }
}

/*
 * Binds the profile header layout to a ProfileHeaderPresenter. setViewModel stores the presenter
 * and sets dirty bit 0x1, and invalidateAll sets 0x2. executeBindings then reads the presenter's
 * name, photo description and profile key, and wires four click listeners to the container and
 * three buttons. Each listener is a small static class that holds the presenter and forwards
 * onClick to one presenter method. The binding keeps one instance of each listener and re-points
 * it at the current presenter on every pass, and either dirty bit refreshes every bound view.
 */
package com.yahoo.pineapple.binding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.app.profile.header.ProfileHeaderPresenter;
import com.yahoo.pineapple.util.ModelKeyProvider;
import com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout;

public class ProfileFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the toolbar needs an id entry. The other views reach slots 1 to 6 through
        // mapBindings without one.
        sViewsWithIds.put(R.id.toolbar, 7);
    }
    // variables
    private ProfileHeaderPresenter viewModel;
    // listeners
    private ProfileShareClickListener shareClickListener;
    private ProfileSettingsClickListener settingsClickListener;
    private ProfileEditClickListener editClickListener;
    private ProfileFollowClickListener followClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    public final ImageView avatar;
    public final RoundedCornersFrameLayout container;
    public final Button firstButton;
    private final CoordinatorLayout root;
    public final Button secondButton;
    public final Button thirdButton;
    public final Toolbar toolbar;
    public final TextView title;

    public ProfileFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 8 slots. The root is at 0, container 1, avatar 2, title 3, second button 4,
        // first button 5, third button 6 and toolbar 7. setTag(null) is called on each view that
        // receives bound values; the toolbar gets no such call.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.avatar = (ImageView) bindings[2];
        this.avatar.setTag(null);
        this.container = (RoundedCornersFrameLayout) bindings[1];
        this.container.setTag(null);
        this.firstButton = (Button) bindings[5];
        this.firstButton.setTag(null);
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        this.secondButton = (Button) bindings[4];
        this.secondButton.setTag(null);
        this.thirdButton = (Button) bindings[6];
        this.thirdButton.setTag(null);
        this.toolbar = (Toolbar) bindings[7];
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This overwrites the flags rather than ORing into them, so a pending 0x1 is replaced
            // by 0x2. Both bits fall inside the 0x3 mask in executeBindings, so the full refresh
            // still runs.
            mDirtyFlags = 0x2L;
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
        // Id 4 is the viewModel variable. Any other id returns false to tell the caller the
        // variable is not bound here.
        switch(variableId) {
            // binding variable id of viewModel
            case 4 :
                setViewModel((ProfileHeaderPresenter) variable);
                return true;
        }
        return false;
    }
    public void setViewModel(ProfileHeaderPresenter viewModel) {
        // The field is written before the flag is set, so the pass that requestRebind schedules
        // reads the new presenter.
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
        // Every local below starts null and stays null when the presenter is null. In that case
        // the later block clears the image key, all four click listeners, the title text and the
        // content description.
        ModelKeyProvider viewModelAvatar = null;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileHeaderPresenter viewModel = this.viewModel;
        ProfileShareClickListener viewModelShareListener = null;
        ProfileSettingsClickListener viewModelSettingsListener = null;
        String viewModelAvatarDescription = null;
        String viewModelTitle = null;
        ProfileEditClickListener viewModelEditListener = null;
        ProfileFollowClickListener viewModelFollowListener = null;

        // A null presenter skips this block. The views then lose their listeners instead of
        // getting ones that would call into a null presenter.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {

                // Each listener is created once and then reused. setViewModel re-points it and
                // returns the listener itself, because the presenter is non-null here.
                if (shareClickListener == null) {
                    viewModelShareListener = new ProfileShareClickListener();
                    shareClickListener = viewModelShareListener;
                } else {
                    viewModelShareListener = shareClickListener;
                }
                viewModelShareListener = viewModelShareListener.setViewModel(viewModel);


                if (settingsClickListener == null) {
                    viewModelSettingsListener = new ProfileSettingsClickListener();
                    settingsClickListener = viewModelSettingsListener;
                } else {
                    viewModelSettingsListener = settingsClickListener;
                }
                viewModelSettingsListener = viewModelSettingsListener.setViewModel(viewModel);

                // read viewModel.getPhotoDescription()
                viewModelAvatarDescription = viewModel.getPhotoDescription();
                // read viewModel.getName()
                viewModelTitle = viewModel.getName();


                if (editClickListener == null) {
                    viewModelEditListener = new ProfileEditClickListener();
                    editClickListener = viewModelEditListener;
                } else {
                    viewModelEditListener = editClickListener;
                }
                viewModelEditListener = viewModelEditListener.setViewModel(viewModel);


                if (followClickListener == null) {
                    viewModelFollowListener = new ProfileFollowClickListener();
                    followClickListener = viewModelFollowListener;
                } else {
                    viewModelFollowListener = followClickListener;
                }
                viewModelFollowListener = viewModelFollowListener.setViewModel(viewModel);

                // read viewModel.getProfile()
                viewModelAvatar = viewModel.getProfile();
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // This runs for either flag even when the presenter is null, so the loader can receive
            // a null key.
            ImageLoader2.loadSource(this.avatar, viewModelAvatar);
            this.container.setOnClickListener(viewModelEditListener);
            this.firstButton.setOnClickListener(viewModelFollowListener);
            this.secondButton.setOnClickListener(viewModelShareListener);
            this.thirdButton.setOnClickListener(viewModelSettingsListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
            // content descriptions are only set from API level 4 on
            if(getBuildSdkInt() >= 4) {
                this.container.setContentDescription(viewModelAvatarDescription);
            }
        }
    }
    public static ProfileFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout's tag makes bind throw.
        if (!"layout/fragment_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileFragmentBinding(bindingComponent, view);
    }
    /**
     * Forwards a click to onFollowClick. setViewModel returns null for a null presenter, so the
     * binding installs no listener that would dereference null in onClick.
     */
    public static class ProfileFollowClickListener implements android.view.View.OnClickListener{
        private ProfileHeaderPresenter viewModel;

        public ProfileFollowClickListener setViewModel(ProfileHeaderPresenter value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onFollowClick(arg0);
        }
    }
    /**
     * Forwards a click on the container to onEditClick, with the same null handling as the follow
     * listener.
     */
    public static class ProfileEditClickListener implements android.view.View.OnClickListener{
        private ProfileHeaderPresenter viewModel;

        public ProfileEditClickListener setViewModel(ProfileHeaderPresenter value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onEditClick(arg0);
        }
    }
    /**
     * Forwards a click on the third button to onSettingsClick.
     */
    public static class ProfileSettingsClickListener implements android.view.View.OnClickListener{
        private ProfileHeaderPresenter viewModel;

        public ProfileSettingsClickListener setViewModel(ProfileHeaderPresenter value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onSettingsClick(arg0);
        }
    }
    /**
     * Forwards a click on the second button to onShareClick.
     */
    public static class ProfileShareClickListener implements android.view.View.OnClickListener{
        private ProfileHeaderPresenter viewModel;

        public ProfileShareClickListener setViewModel(ProfileHeaderPresenter value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.viewModel.onShareClick(arg0);
        }
    }
}

/*
 * Binds the start screen to a StartViewModel: four click areas forward to the view model's
 * sign-up, login, help and skip handlers, and the username input layout shows the view model's
 * observable error text. setViewModel and field-change callbacks set bits in dirtyFlags and
 * request a rebind. executeBindings then swaps those bits out under the lock and reapplies only
 * the parts they cover. The four nested handler classes are created lazily, kept for the binding's
 * lifetime, and re-pointed at the current view model on each pass.
 */
package com.yahoo.pineapple.binding;

import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.image.TextInputErrorBinder;
import com.yahoo.pineapple.app.start.viewmodel.StartViewModel;

public class ActivityStartBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 6 to 13 are mapped by id. Slots 1 to 5 are the views whose tags the constructor
     * clears, and slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.startLayout, 6);
        sViewsWithIds.put(R.id.signup_layout, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.buddy_icon, 9);
        sViewsWithIds.put(R.id.camera_icon, 10);
        sViewsWithIds.put(R.id.username_edit_text, 11);
        sViewsWithIds.put(R.id.find_friends_fragment, 12);
        sViewsWithIds.put(R.id.progress_spinner, 13);
    }

    public final android.widget.ImageView buddyIcon;
    public final android.widget.ImageView cameraIcon;
    public final android.widget.FrameLayout findFriendsFragment;
    public final android.widget.ProgressBar progressSpinner;
    public final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout roundedCornersLayout;
    public final android.widget.LinearLayout signupLayout;
    public final android.widget.LinearLayout startLayout;
    public final android.widget.Button tertiaryButton;
    public final android.widget.TextView titleText;
    public final android.support.design.widget.TextInputEditText usernameEdit;
    public final android.support.design.widget.TextInputLayout usernameLayout;
    // views
    public final android.widget.Button primaryButton;
    public final android.widget.Button secondaryButton;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    // variables
    private StartViewModel viewModel;
    private SignUpClickHandler signupClickHandler;
    private LoginClickHandler loginClickHandler;
    private HelpClickHandler helpClickHandler;
    private SkipClickHandler skipClickHandler;
    /**
     * Bit 0x1 means the observed error field changed, 0x2 means the view model was replaced, and
     * 0x4 means everything was invalidated. Starting at -1 marks all of them until invalidateAll
     * runs.
     */
    private long dirtyFlags = -1L;

    public ActivityStartBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed local fields. Only one exists: the view model's error
        // field, registered under local id 0 in executeBindings.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.buddyIcon = (android.widget.ImageView) bindings[9];
        this.roundedCornersLayout = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[3];
        this.roundedCornersLayout.setTag(null);
        this.cameraIcon = (android.widget.ImageView) bindings[10];
        this.primaryButton = (android.widget.Button) bindings[5];
        this.primaryButton.setTag(null);
        this.findFriendsFragment = (android.widget.FrameLayout) bindings[12];
        this.secondaryButton = (android.widget.Button) bindings[1];
        this.secondaryButton.setTag(null);
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressSpinner = (android.widget.ProgressBar) bindings[13];
        this.signupLayout = (android.widget.LinearLayout) bindings[7];
        this.startLayout = (android.widget.LinearLayout) bindings[6];
        this.tertiaryButton = (android.widget.Button) bindings[2];
        this.tertiaryButton.setTag(null);
        this.titleText = (android.widget.TextView) bindings[8];
        this.usernameEdit = (android.support.design.widget.TextInputEditText) bindings[11];
        this.usernameLayout = (android.support.design.widget.TextInputLayout) bindings[4];
        this.usernameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both the 0x6 and 0x7 masks in executeBindings, so a full
            // invalidation reapplies the listeners and the error binding.
            dirtyFlags = 0x4L;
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
                setViewModel((StartViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets bit 0x2, which falls under both masks, so the next pass rebuilds all four listeners and
     * re-registers the error field. notifyPropertyChanged uses the same id that setVariable
     * matches.
     */
    public void setViewModel(StartViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4 /* viewModel */);
        super.requestRebind();
    }

    public StartViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the registration made by updateRegistration(0, ...). Returning true makes
        // the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelUsername((android.databinding.ObservableField) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelUsername(android.databinding.ObservableField<java.lang.String> ViewModelUsername, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the id an observable sends when its whole value changes. Any other id
            // is ignored and returns false, so no rebind follows.
            case 0:
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    /**
     * Example: if only the error field changed, the flags are 0x1. The 0x7 block re-reads the
     * field and rebinds the error. The 0x6 test fails, so the click listeners stay as they were.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.String> viewModelUsername = null;
        java.lang.String viewModelUsernameG = null;
        com.yahoo.pineapple.binding.ActivityStartBinding.SignUpClickHandler viewModelOnSignUpClickAndroidViewViewOnClickListener = null;
        com.yahoo.pineapple.binding.ActivityStartBinding.LoginClickHandler viewModelOnLoginClickAndroidViewViewOnClickListener = null;
        com.yahoo.pineapple.binding.ActivityStartBinding.HelpClickHandler viewModelOnHelpClickAndroidViewViewOnClickListener = null;
        com.yahoo.pineapple.binding.ActivityStartBinding.SkipClickHandler viewModelOnSkipClickAndroidViewViewOnClickListener = null;
        StartViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            // Listeners are rebuilt only when the view model changed or everything was
            // invalidated, and only for a non-null view model. Otherwise the four locals stay
            // null.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {

                if (signupClickHandler == null) {
                    signupClickHandler = new SignUpClickHandler();
                }
                viewModelOnSignUpClickAndroidViewViewOnClickListener = signupClickHandler.withViewModel(viewModel);

                if (loginClickHandler == null) {
                    loginClickHandler = new LoginClickHandler();
                }
                viewModelOnLoginClickAndroidViewViewOnClickListener = loginClickHandler.withViewModel(viewModel);

                if (helpClickHandler == null) {
                    helpClickHandler = new HelpClickHandler();
                }
                viewModelOnHelpClickAndroidViewViewOnClickListener = helpClickHandler.withViewModel(viewModel);

                if (skipClickHandler == null) {
                    skipClickHandler = new SkipClickHandler();
                }
                viewModelOnSkipClickAndroidViewViewOnClickListener = skipClickHandler.withViewModel(viewModel);

            }

            if (viewModel != null) {
                viewModelUsername = viewModel.usernameError;
            }
            // Called even when viewModelUsername is null, so the listener on a previous view
            // model's field is dropped. A non-null field is observed from here on, and its changes
            // arrive through onFieldChange.
            updateRegistration(0, viewModelUsername);


            if (viewModelUsername != null) {
                // read viewModel.inputText.get()
                viewModelUsernameG = viewModelUsername.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // If the view model is null, all four locals are null here. Each view's listener is
            // then cleared rather than left pointing at an old view model.
            this.roundedCornersLayout.setOnClickListener(viewModelOnHelpClickAndroidViewViewOnClickListener);
            this.primaryButton.setOnClickListener(viewModelOnSkipClickAndroidViewViewOnClickListener);
            this.secondaryButton.setOnClickListener(viewModelOnLoginClickAndroidViewViewOnClickListener);
            this.tertiaryButton.setOnClickListener(viewModelOnSignUpClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives the field object itself rather than its current string. The field is null
            // when there is no view model.
            TextInputErrorBinder.bindError(this.usernameLayout, viewModelUsername);
        }
    }

    /**
     * Accepts only a root tagged "layout/activity_start_0". Any other tag throws.
     */
    public static ActivityStartBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/activity_start_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStartBinding(bindingComponent, view);
    }

    /**
     * Each handler is a single reused instance whose target view model is swapped by
     * withViewModel. A listener already attached therefore forwards to the newest view model.
     * Returning null for a null view model makes setOnClickListener clear the listener, which
     * keeps onClick from running with a null target.
     */
    public static class SignUpClickHandler implements android.view.View.OnClickListener {
        private StartViewModel viewModel;

        public SignUpClickHandler withViewModel(StartViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onSignUpClick(view);
        }
    }

    public static class LoginClickHandler implements android.view.View.OnClickListener {
        private StartViewModel viewModel;

        public LoginClickHandler withViewModel(StartViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onLoginClick(view);
        }
    }

    public static class HelpClickHandler implements android.view.View.OnClickListener {
        private StartViewModel viewModel;

        public HelpClickHandler withViewModel(StartViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onHelpClick(view);
        }
    }

    public static class SkipClickHandler implements android.view.View.OnClickListener {
        private StartViewModel viewModel;

        public SkipClickHandler withViewModel(StartViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onSkipClick(view);
        }
    }
}

/*
 * Base activity that injects its dependencies, finishes at once when the application requires a
 * forced upgrade, and otherwise reacts to connectivity values pushed through lifecycleSubject. In
 * onCreate, one subscription pauses or resumes Glide and clears OkHttp's connection pool. An
 * end-of-life config fetch also runs on ioScheduler there, unless the dialog it shows is already
 * present. In onResume, a second subscription shows or hides the network-loss snackbar. Both use
 * bindToLifecycle, so the first ends at onDestroy and the second at onPause.
 */
package com.yahoo.pineapple.util.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.injection.AppComponent;
import com.yahoo.pineapple.injection.AppComponent2;
import com.yahoo.pineapple.injection.AppComponentImpl;
import com.yahoo.pineapple.di.module.UtilComponentHolder;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import okhttp3.OkHttpClient;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import timber.log.Timber;

public abstract class BaseActivity extends com.trello.rxlifecycle2.components.support.RxAppCompatActivity {
    SafeSubject<Event> repository;
    OkHttpClient account;
    Scheduler mainScheduler;
    Scheduler ioScheduler;
    io.reactivex.subjects.Subject<Boolean> lifecycleSubject;
    Snackbar snackbar;
    MainApplication app;

    private AppComponent component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate and before any field use, because the fields read
        // here and in later callbacks (lifecycleSubject, the schedulers, account, app) are only
        // filled by injectComponent.
        component = createComponent();
        injectComponent(component);
        super.onCreate(savedInstanceState);
        if (component.getApplication().isForceUpgradeRequired()) {
            Timber.e("force upgrade needed so will finish activity " + toString());
            finish();
        } else {
            snackbar = Snackbar.make(findViewById(android.R.id.content),
                    R.string.network_connectivity_loss, Snackbar.LENGTH_INDEFINITE);
            snackbar.getView()
                    .setBackgroundColor(
                            getResources().getColor(R.color.colorAccent));

            lifecycleSubject
                    .compose(bindToLifecycle())
                    .observeOn(mainScheduler)
                    .subscribe(ConnectivityConsumer.create(this), ConnectivityErrorLogger.getInstance());

            // This tag matches the one EolConfigConsumer shows the dialog under. A dialog restored
            // by the fragment manager after recreation therefore stops a second fetch and a
            // duplicate dialog.
            if (getSupportFragmentManager().findFragmentByTag("EOLDialogFragment") == null) {
                // fetch the Parse config and show its end-of-life message, if it has one
                Single.fromCallable(FetchConfigCallable.getInstance())
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .compose(bindToLifecycle())
                        .subscribe(EolConfigConsumer.create(this), EolErrorLogger.getInstance());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setActivityCallback(this);
        lifecycleSubject
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(SnackbarToggleConsumer.create(this), ResumeErrorLogger.getInstance());
    }

    @Override
    protected void onStop() {
        app.onActivityStateChanged(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        clearActivityCallback();
        super.onDestroy();
    }

    private void clearActivityCallback() {
        // Another activity may register itself in its onResume before this one is destroyed.
        // Clearing only when the callback is still this activity keeps that newer registration.
        if (this == app.getActivityCallback()) {
            app.setActivityCallback(null);
        }
    }

    /**
     * Builds one component per activity, layered on the application's component and given a
     * UtilComponentHolder bound to this activity.
     */
    protected AppComponent createComponent() {
        return AppComponentImpl
                .builder()
                .appComponent2(getAppComponent())
                .utilComponentHolder(new UtilComponentHolder(this))
                .build();
    }

    protected AppComponent2 getAppComponent() {
        return ((MainApplication) getApplication()).getComponent();
    }

    public AppComponent getComponent() {
        return component;
    }

    protected abstract void injectComponent(AppComponent appComponent);

    /**
     * Subclasses report which analytics state they represent.
     */
    public abstract AnalyticsLogger.ActivityState getNavigator();
}

/*
 * Base fragment that builds a component from its hosting BaseActivity in onCreate and passes it to
 * the subclass's inject to fill its three fields. On each resume it logs a screen view if the
 * subclass supplies a label. On destroy it hands itself to the RefWatcher in bus so that it is
 * watched for leaks.
 */
package com.yahoo.pineapple.util.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.yahoo.pineapple.injection.AppComponent;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.injection.DaggerAppComponent2;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.activity.BaseActivity;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

public abstract class InjectedFragment extends com.trello.rxlifecycle2.components.support.RxFragment {
    SafeSubject<Event> eventSubject;
    com.squareup.leakcanary.RefWatcher bus;
    AnalyticsLogger analyticsLogger;

    private static AppComponent componentOf(final BaseActivity activity) {
        return activity.getComponent();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is cast to BaseActivity, so hosting this fragment in any other activity
        // throws ClassCastException. Injection runs here, before onResume and onDestroy use
        // analyticsLogger and bus, so inject must set both or those methods throw
        // NullPointerException.
        final BaseActivity activity = (BaseActivity) getActivity();
        final AppComponent3 appComponent = createComponent(activity);
        inject(appComponent);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this instanceof AnalyticsLogger.LabelProvider) {
            analyticsLogger.logScreenView(((AnalyticsLogger.LabelProvider) this).getLabel());
        }
    }

    /**
     * This method is protected so that a subclass can build a different component; the default
     * passes the activity's AppComponent into the builder.
     */
    protected AppComponent3 createComponent(final BaseActivity activity) {
        return DaggerAppComponent2
                .builder()
                .appModule(componentOf(activity))
                .build();
    }

    protected abstract void inject(AppComponent3 component);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, so the fragment is handed to the RefWatcher only once
        // the framework has finished destroying it.
        bus.watch(this);
    }
}

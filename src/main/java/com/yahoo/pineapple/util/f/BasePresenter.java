package com.yahoo.pineapple.util.f;

import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

/**
 * Base presenter that tracks whether a view is attached.
 *
 * {@link #attach(PresenterView)} sets the lifecycle state to attached
 * and {@link #detach()} sets it back to detached.
 */
public class BasePresenter<V extends PresenterView> {

    private enum Lifecycle { ATTACH, DETACH }

    // Maps each lifecycle event to the event that ends a binding made during it
    private static final Function<Lifecycle, Lifecycle> lifecycleTransformer = lifecycle -> {
        switch (lifecycle) {
            case ATTACH:
                return Lifecycle.DETACH;
            case DETACH:
                throw new com.trello.rxlifecycle2.OutsideLifecycleException("Cannot bind to Presenter lifecycle when outside of it.");
            default:
                // Unreachable with the two current constants; it only triggers for a constant
                // added to Lifecycle without a case here.
                throw new UnsupportedOperationException("Binding to " + lifecycle + " not yet implemented");
        }
    };

    private Subject<Lifecycle> lifecycleSubject;

    public BasePresenter() {
        lifecycleSubject = io.reactivex.subjects.BehaviorSubject.createDefault(Lifecycle.DETACH).toSerialized();
    }

    /**
     * The view argument is not stored; only the ATTACH event is pushed.
     */
    public void attach(V view) {
        lifecycleSubject.onNext(Lifecycle.ATTACH);
    }

    public void detach() {
        lifecycleSubject.onNext(Lifecycle.DETACH);
    }

    /**
     * Calls made while detached are refused by lifecycleTransformer.
     */
    protected <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle() {
        return com.trello.rxlifecycle2.RxLifecycle.bind(lifecycleSubject, lifecycleTransformer);
    }
}

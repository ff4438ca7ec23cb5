package com.yahoo.pineapple.util.f;

import io.reactivex.d.h;
import io.reactivex.j.d_2;

/**
 * Base presenter that tracks whether a view is attached.
 *
 * {@link #attach(PresenterView)} sets the lifecycle state to attached
 * and {@link #detach()} sets it back to detached.
 */
public class BasePresenter<V extends PresenterView> {

    private enum Lifecycle { ATTACH, DETACH }

    // Maps each lifecycle event to the event that ends a binding made during it
    private static final h<Lifecycle, Lifecycle> lifecycleTransformer = lifecycle -> {
        switch (lifecycle) {
            case ATTACH:
                return Lifecycle.DETACH;
            case DETACH:
                throw new com.h.a.c_2("Cannot bind to Presenter lifecycle when outside of it.");
            default:
                // Unreachable with the two current constants; it only triggers for a constant
                // added to Lifecycle without a case here.
                throw new UnsupportedOperationException("Binding to " + lifecycle + " not yet implemented");
        }
    };

    private d_2<Lifecycle> lifecycleSubject;

    public BasePresenter() {
        lifecycleSubject = io.reactivex.j.a_2.e(Lifecycle.DETACH).r();
    }

    /**
     * The view argument is not stored; only the ATTACH event is pushed.
     */
    public void attach(V view) {
        lifecycleSubject.a_(Lifecycle.ATTACH);
    }

    public void detach() {
        lifecycleSubject.a_(Lifecycle.DETACH);
    }

    /**
     * Calls made while detached are refused by lifecycleTransformer.
     */
    protected <T> com.h.a.b_2<T> bindToLifecycle() {
        return com.h.a.d_2.a(lifecycleSubject, lifecycleTransformer);
    }
}

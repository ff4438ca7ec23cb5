package fsm.runtime.core;

import android.util.Log;

import fsm.engine.core.State;
import fsm.engine.core.StateContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the state machine library (fsm.runtime.core, not served): runs states one at a
 * time, in the order they are entered, on the machine's own thread. A transition asked for from
 * any thread (a state, a timer) is queued there.
 */
public class StateMachine implements fsm.engine.core.StateMachine {
    private final StateContext context;
    private final boolean debug;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fsm");
        t.setDaemon(true);
        return t;
    });

    StateMachine(StateContext context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /** Enters the first state with the target; the third argument (callers pass null) is unused. */
    public void start(Class<? extends State> state, Object target, Object unused) {
        transitionTo(state, target);
    }

    @Override
    public StateContext getContext() {
        return context;
    }

    @Override
    public void transitionTo(final Class<? extends State> state, final Object target) {
        thread.execute(() -> {
            try {
                State next = state.getDeclaredConstructor().newInstance();
                if (debug) {
                    Log.d("fsm", "enter " + next);
                }
                next.handle(target, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}

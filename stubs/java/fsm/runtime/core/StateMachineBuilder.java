package fsm.runtime.core;

import android.content.Context;

import fsm.engine.core.StateContext;

/**
 * Stand-in for the state machine library (fsm.runtime.core, not served): collects the objects
 * that states look up and builds a machine over them. Objects registered after build() are seen
 * by the machine too, since both share one context.
 */
public class StateMachineBuilder {
    private final StateContext context = new StateContext();
    private final boolean debug;

    private StateMachineBuilder(boolean debug) {
        this.debug = debug;
    }

    public static StateMachineBuilder create(Context context, boolean debug) {
        return new StateMachineBuilder(debug);
    }

    public void register(Object object) {
        context.register(object);
    }

    public StateMachine build() {
        return new StateMachine(context, debug);
    }
}

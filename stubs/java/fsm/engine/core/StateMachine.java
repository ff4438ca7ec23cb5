package fsm.engine.core;

/**
 * Stand-in for the state machine library (fsm.engine.core, not served): what a state sees of the
 * machine that runs it.
 */
public interface StateMachine {

    StateContext getContext();

    /** Queues the given state to handle the target next. */
    void transitionTo(Class<? extends State> state, Object target);
}

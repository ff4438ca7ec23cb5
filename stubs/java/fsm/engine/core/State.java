package fsm.engine.core;

/**
 * Stand-in for the state machine library (fsm.engine.core, not served): one state of a machine.
 * The machine makes a new instance for each transition and hands it the target object.
 */
public interface State {

    Object handle(Object target, StateMachine processor);
}

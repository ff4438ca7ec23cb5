package fsm.engine.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the state machine library (fsm.engine.core, not served): the objects registered
 * with a machine, looked up by type from its states.
 */
public class StateContext {
    private final List<Object> objects = new CopyOnWriteArrayList<Object>();

    public void register(Object object) {
        objects.add(object);
    }

    /** Returns the first registered object of the given type, or null. */
    public <T> T get(Class<T> type) {
        for (Object object : objects) {
            if (type.isInstance(object)) {
                return type.cast(object);
            }
        }
        return null;
    }
}

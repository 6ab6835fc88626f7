// Stand-in for Fabric API's event holder: keeps registered callbacks in order and lets the host invoke them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Unlike Fabric API, whose events come from EventFactory and support phases, there is one
 * phase-free list here.
 */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The factory turns the live listener list into one callback that runs them in order. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: one callback that calls every registered listener in registration order. */
    public T invoker() {
        return invoker;
    }
}

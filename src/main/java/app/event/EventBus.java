/*
 * Routes named events to listeners. addListener and once register callbacks under an event name.
 * emit calls each callback registered for that name in insertion order, passing the same
 * arguments. The remove methods and clear take callbacks out. Registrations live in a concurrent
 * map of name to concurrent queue, so registering, removing and emitting can run on different
 * threads without a lock. A once-registration is wrapped so that it removes itself on first
 * delivery, and removeListener also matches the callback inside that wrapper.
 */
package app.event;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBus {
    public interface Listener {
        void onEvent(Object... args);
    }

    /**
     * One queue per event name, created on the first addListener for that name and dropped only by
     * removeAllListeners or clear.
     */
    private ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listeners;

    public EventBus() {
        this.listeners = new ConcurrentHashMap<>();
    }

    public EventBus emit(String eventName, Object... args) {
        ConcurrentLinkedQueue<Listener> queue = this.listeners.get(eventName);
        if (queue != null) {
            // The queue's iterator is weakly consistent, so a listener that removes itself during
            // this loop, as a once-listener does, does not make it throw.
            Iterator<Listener> iterator = queue.iterator();

            while (iterator.hasNext()) {
                EventBus.Listener listener = iterator.next();
                listener.onEvent(args);
            }
        }
        return this;
    }

    public EventBus clear() {
        this.listeners.clear();
        return this;
    }

    public EventBus removeAllListeners(String eventName) {
        this.listeners.remove(eventName);
        return this;
    }

    public EventBus removeListener(String eventName, EventBus.Listener listener) {
        ConcurrentLinkedQueue<Listener> queue = this.listeners.get(eventName);
        if (queue != null) {
            Iterator<Listener> iterator = queue.iterator();
            while (iterator.hasNext()) {
                EventBus.Listener _listener = iterator.next();
                // Only the first match is removed, so a listener added twice stays registered
                // once.
                if (isSameListener(listener, _listener)) {
                    iterator.remove();
                    break;
                }
            }
        }
        return this;
    }

    public EventBus addListener(String eventName, EventBus.Listener listener) {
        ConcurrentLinkedQueue<Listener> queue = this.listeners.get(eventName);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            // If another thread stored a queue for this name first, that queue is used instead, so
            // neither registration is lost.
            ConcurrentLinkedQueue<Listener> oldQueue = this.listeners.putIfAbsent(eventName, queue);
            if (oldQueue != null) {
                queue = oldQueue;
            }
        }
        // There is no duplicate check, so the same listener added twice is called twice per emit.
        queue.add(listener);
        return this;
    }

    public EventBus once(String eventName, EventBus.Listener listener) {
        this.addListener(eventName, new EventBus.OnceListener(eventName, listener));
        return this;
    }

    private static boolean isSameListener(EventBus.Listener listener1, EventBus.Listener listener2) {
        if (listener1.equals(listener2)) {
            return true;
        } else {
            // Lets removeListener take out a once-registration when given the original callback.
            return listener2 instanceof EventBus.OnceListener ? listener1.equals(((EventBus.OnceListener) listener2).listener) : false;
        }
    }

    private class OnceListener implements EventBus.Listener {
        public final String eventName;
        public final EventBus.Listener listener;
        private final AtomicBoolean fired = new AtomicBoolean();

        public OnceListener(String eventName, EventBus.Listener listener) {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void onEvent(Object... args) {
            // Removes itself before calling, so an emit of the same event from inside the callback
            // does not reach it again. Two emits at once pass it only once.
            if (!fired.compareAndSet(false, true)) {
                return;
            }
            EventBus.this.removeListener(this.eventName, this);
            this.listener.onEvent(args);
        }
    }
}

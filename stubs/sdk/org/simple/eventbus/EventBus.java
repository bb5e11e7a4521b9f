package org.simple.eventbus;

/**
 * Stand-in for org.simple.eventbus.EventBus (not served). Only getDefault() and post(Object, String)
 * are called, and nothing in the project registers a subscriber, so a post reaches no receiver.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event, String tag) {
        // No subscriber is ever registered: there is nobody to deliver to.
    }
}

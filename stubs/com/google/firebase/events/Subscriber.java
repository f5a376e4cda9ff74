/*
 * Stand-in for the subscriber side of Firebase's components event bus (Subscriber); see Event for
 * why the served library is not used.
 */
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {
    // Subscribes a handler to events of the type, run on the bus's default executor
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

    // Subscribes a handler to events of the type, run on the given executor
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}

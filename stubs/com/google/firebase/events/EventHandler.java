/*
 * Stand-in for the event handler of Firebase's components event bus (EventHandler); see Event for
 * why the served library is not used.
 */
package com.google.firebase.events;

public interface EventHandler<T> {
    // Handles one published event
    void handle(Event<T> event);
}

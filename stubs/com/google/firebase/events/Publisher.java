/*
 * Stand-in for the publisher side of Firebase's components event bus (Publisher); see Event for
 * why the served library is not used.
 */
package com.google.firebase.events;

public interface Publisher {
    // Publishes an event to the subscribers of its type
    void publish(Event<?> event);
}

/*
 * Stand-in for the event type of Firebase's components event bus (Event). The served
 * firebase-components library carries its own EventBus, and its Subscriber also declares an
 * unsubscribe that com.google.firebase.components.EventBus lacks, so these interfaces stand in.
 */
package com.google.firebase.events;

/**
 * Has no payload, unlike Firebase's Event class, which also carries one through getPayload.
 */
public interface Event<T> {
    // The event's type, by which subscribers are found
    Class<T> getType();
}

/*
 * Stand-in for the publisher side of Firebase's components event bus (Publisher), under the
 * obfuscated name com.google.firebase.components.o implements; no registry here serves it under
 * this name.
 */
package com.google.firebase.a;

public interface d_2 {
    // Publishes an event to the subscribers of its type
    void a(a_2<?> event);
}

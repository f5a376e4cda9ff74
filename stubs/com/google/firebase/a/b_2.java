/*
 * Stand-in for the event handler of Firebase's components event bus (EventHandler), under the
 * obfuscated name com.google.firebase.components.o calls it by; no registry here serves it under
 * this name.
 */
package com.google.firebase.a;

public interface b_2<T> {
    // Handles one published event
    void a(a_2<T> event);
}

/*
 * Stand-in for the event type of Firebase's components event bus (Event), under the obfuscated
 * name com.google.firebase.components.o calls it by; no registry here serves it under this name.
 */
package com.google.firebase.a;

public interface a_2<T> {
    // The event's type, by which subscribers are found
    Class<T> a();
}

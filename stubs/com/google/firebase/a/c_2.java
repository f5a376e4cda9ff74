/*
 * Stand-in for the subscriber side of Firebase's components event bus (Subscriber), under the
 * obfuscated name com.google.firebase.components.o implements; no registry here serves it under
 * this name.
 */
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c_2 {
    // Subscribes a handler to events of the type, run on the bus's default executor
    <T> void a(Class<T> type, b_2<? super T> handler);

    // Subscribes a handler to events of the type, run on the given executor
    <T> void a(Class<T> type, Executor executor, b_2<? super T> handler);
}

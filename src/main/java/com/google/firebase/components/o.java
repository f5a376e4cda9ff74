package com.google.firebase.components;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;
import com.google.firebase.a.c_2;
import com.google.firebase.a.d_2;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Subscribers are kept per event type. Events published before a() runs are queued, and a()
 * replays them.
 */
class o implements c_2, d_2 {
  /**
   * Inner maps are concurrent because publishing iterates them outside the lock while registration
   * may add to them.
   */
  private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a = new HashMap<>();
  // Events published before a() runs are held here; null once they have been delivered
  private Queue<a_2<?>> b = new ArrayDeque<>();
  private final Executor c;

  o(Executor executor) {
    this.c = executor;
  }

  // Hands an event to one subscriber; run through the executor registered for it
  static void access$1200(Map.Entry entry, a_2 event) {
    ((b_2) entry.getKey()).a(event);
  }

    private synchronized Set<Map.Entry<b_2<Object>, Executor>> b(a_2<?> event) {
           Map map = a.get(event.a());
           return map == null ? Collections.<Map.Entry<b_2<Object>, Executor>>emptySet() : map.entrySet();
    }
  /**
   * Takes the queue under the lock and replays it outside the lock. Only the first call delivers
   * anything.
   */
  final void a() {
    Queue pending = null;

    synchronized (this) {
      if (b != null) {
        pending = b;
        b = null;
      }
    }

    if (pending != null) {
      for (Object event : pending) {
        a((a_2<?>) event);
      }
    }
  }

  public void a(a_2<?> event) {
    com.google.android.gms.common.internal.o.a(event);

    synchronized (this) {
      if (b != null) {
        b.add(event);
        return;
      }
    }

      // Runs outside the lock. An event type with no subscribers is dropped.
      for (Map.Entry<b_2<Object>, Executor> entry : b(event)) {
          entry.getValue().execute(() -> access$1200(entry, event));      }
  }

  @Override
  public <T> void a(Class<T> type, b_2<? super T> subscriber) {
    a(type, c, subscriber);
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> void a(Class<T> type, Executor executor, b_2<? super T> subscriber) {
    com.google.android.gms.common.internal.o.a(type);
    com.google.android.gms.common.internal.o.a(subscriber);
    com.google.android.gms.common.internal.o.a(executor);
    // Registering the same subscriber again replaces its executor.
    if (!a.containsKey(type)) {
      a.put(type, new ConcurrentHashMap<b_2<Object>, Executor>());
    }

    ((Map)a.get(type)).put(subscriber, executor);
  }
}

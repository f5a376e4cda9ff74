/*
 * Routes events to subscribers by event class, delivering each one through that subscriber's own
 * executor. publish and subscribe share the object's lock, and handlerMap and pendingEvents are
 * only read or changed under it. Until enablePublishingAndFlushPending runs, publish only appends
 * to the queue; that call then replays the queue in order through publish. Delivery matches only
 * the exact class returned by getType, so a handler registered for a supertype is not reached.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Subscribers are kept per event type. Events published before enablePublishingAndFlushPending()
 * runs are queued, and it replays them.
 */
class EventBus implements Subscriber, Publisher {
  /**
   * Inner maps are concurrent because publishing iterates them outside the lock while registration
   * may add to them.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap<>();
  // Events published before publishing is enabled are held here; null once they have been delivered
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();
  /**
   * The executor the two-argument subscribe registers.
   */
  private final Executor defaultExecutor;

  EventBus(Executor executor) {
    this.defaultExecutor = executor;
  }

  // Hands an event to one subscriber; run through the executor registered for it
  static void deliver(Map.Entry entry, Event event) {
    ((EventHandler) entry.getKey()).handle(event);
  }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
           Map handlers = handlerMap.get(event.getType());
           // The set is a live view of the concurrent inner map, so a subscriber added during
           // delivery may or may not be reached.
           return handlers == null ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet() : handlers.entrySet();
    }
  /**
   * Takes the queue under the lock and replays it outside the lock. Only the first call delivers
   * anything.
   */
  final void enablePublishingAndFlushPending() {
    Queue pending = null;

    synchronized (this) {
      if (pendingEvents != null) {
        pending = pendingEvents;
        // Clearing the queue under the lock makes every later publish skip the queue. An event
        // published on another thread during the replay can therefore reach handlers ahead of
        // queued events.
        pendingEvents = null;
      }
    }

    if (pending != null) {
      for (Object event : pending) {
        // publish now finds the queue gone and delivers directly.
        publish((Event<?>) event);
      }
    }
  }

  public void publish(Event<?> event) {
    // A null event fails here, before it can be queued.
    Preconditions.checkNotNull(event);

    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

      // Runs outside the lock. An event type with no subscribers is dropped.
      for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
          // One task per subscriber, so each handler gets the event on its own executor. With a
          // direct executor, delivery runs on the publishing thread.
          entry.getValue().execute(() -> deliver(entry, event));      }
  }

  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
    subscribe(type, defaultExecutor, subscriber);
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> subscriber) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);
    // Registering the same subscriber again replaces its executor.
    if (!handlerMap.containsKey(type)) {
      handlerMap.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }

    ((Map)handlerMap.get(type)).put(subscriber, executor);
  }
}

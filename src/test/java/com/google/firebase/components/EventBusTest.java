/*
 * Tests EventBus from its own package with an executor run by hand: later only collects tasks in
 * queued, and runQueued runs what is queued at that moment. This lets each test tell whether a
 * delivery happened at once or only after the queue ran. The two events are lambdas returning
 * String.class and Integer.class, and the bus routes each one to handlers subscribed for that
 * class. got and direct record what the handlers received.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;

/** The event bus. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor later = queued::add;
    private final List<Object> got = new ArrayList<>();
    private final Event<String> text = () -> String.class;
    private final Event<Integer> number = () -> Integer.class;

    private void runQueued() {
        // The list is copied and cleared before running, so a task that queues more work adds it
        // for the next call instead of changing the list while it is iterated.
        List<Runnable> now = new ArrayList<>(queued);
        queued.clear();
        now.forEach(Runnable::run);
    }

    /** Each handler gets only its type's events, on its own executor or else the bus's. */
    @Test
    public void deliversByTypeOnExecutor() {
        List<Object> direct = new ArrayList<>();
        // The bus's own executor runs tasks at once; only the String handler is given later.
        EventBus bus = new EventBus(Runnable::run);
        bus.enablePublishingAndFlushPending();
        bus.subscribe(String.class, later, got::add);
        bus.subscribe(Integer.class, direct::add);
        bus.publish(text);
        // Publishing only queued the String delivery on later.
        assertTrue(got.isEmpty());
        runQueued();
        assertEquals(List.of(text), got);
        assertTrue(direct.isEmpty());
        bus.publish(number);
        assertEquals(List.of(number), direct);
        assertEquals(List.of(text), got);
    }

    /** Events before publishing is enabled wait and are replayed once; a type with no handler is dropped. */
    @Test
    public void queuesUntilEnabledAndDropsUnhandled() {
        // Here the bus's default executor is later, so even replayed events need runQueued.
        EventBus bus = new EventBus(later);
        bus.subscribe(String.class, got::add);
        bus.publish(text);
        bus.publish(number);
        runQueued();
        // Before enablePublishingAndFlushPending nothing is delivered, even after the queue runs.
        assertTrue(got.isEmpty());
        bus.enablePublishingAndFlushPending();
        runQueued();
        assertEquals(List.of(text), got);
        // A second enable replays nothing. The Integer handler subscribed afterwards never gets
        // the number event, which had no handler when pending events were flushed.
        bus.enablePublishingAndFlushPending();
        bus.subscribe(Integer.class, got::add);
        runQueued();
        assertEquals(List.of(text), got);
    }

    /** Subscribing the same handler again keeps one entry, on the latest executor. */
    @Test
    public void resubscribingKeepsOneEntry() {
        EventBus bus = new EventBus(Runnable::run);
        bus.enablePublishingAndFlushPending();
        EventHandler<String> handler = got::add;
        bus.subscribe(String.class, handler);
        // The same handler, now with later. The delivery waits in the queue and arrives once, so
        // the second subscription replaced the first instead of adding to it.
        bus.subscribe(String.class, later, handler);
        bus.publish(text);
        assertTrue(got.isEmpty());
        runQueued();
        assertEquals(List.of(text), got);
    }
}

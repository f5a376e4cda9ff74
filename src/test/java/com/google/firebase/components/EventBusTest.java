package com.google.firebase.components;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;

/** Job 16: the event bus o. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor later = queued::add;
    private final List<Object> got = new ArrayList<>();
    private final a_2<String> text = () -> String.class;
    private final a_2<Integer> number = () -> Integer.class;

    private void runQueued() {
        List<Runnable> now = new ArrayList<>(queued);
        queued.clear();
        now.forEach(Runnable::run);
    }

    /** Each handler gets only its type's events, on its own executor or else the bus's. */
    @Test
    public void deliversByTypeOnExecutor() {
        List<Object> direct = new ArrayList<>();
        o bus = new o(Runnable::run);
        bus.a();
        bus.a(String.class, later, got::add);
        bus.a(Integer.class, direct::add);
        bus.a(text);
        assertTrue(got.isEmpty());
        runQueued();
        assertEquals(List.of(text), got);
        assertTrue(direct.isEmpty());
        bus.a(number);
        assertEquals(List.of(number), direct);
        assertEquals(List.of(text), got);
    }

    /** Events before a() wait and are replayed once; a type with no handler is dropped. */
    @Test
    public void queuesUntilEnabledAndDropsUnhandled() {
        o bus = new o(later);
        bus.a(String.class, got::add);
        bus.a(text);
        bus.a(number);
        runQueued();
        assertTrue(got.isEmpty());
        bus.a();
        runQueued();
        assertEquals(List.of(text), got);
        bus.a();
        bus.a(Integer.class, got::add);
        runQueued();
        assertEquals(List.of(text), got);
    }

    /** Subscribing the same handler again keeps one entry, on the latest executor. */
    @Test
    public void resubscribingKeepsOneEntry() {
        o bus = new o(Runnable::run);
        bus.a();
        b_2<String> handler = got::add;
        bus.a(String.class, handler);
        bus.a(String.class, later, handler);
        bus.a(text);
        assertTrue(got.isEmpty());
        runQueued();
        assertEquals(List.of(text), got);
    }
}

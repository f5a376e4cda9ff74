package com.evnetia.groupsmssender;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Lets the tests wait for the app's RxJava work (io, computation and main thread) to finish. */
public final class TestSupport {
    private static final AtomicInteger pending = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    private TestSupport() {
    }

    /** Call before the code under test schedules work, e.g. at the start of a test. */
    public static void install() {
    }

    /**
     * Runs the main looper until no scheduled RxJava work is left, for 5 s at most (work that is
     * delayed or disposed before it runs stays counted).
     */
    public static void settle() {
        await(() -> pending.get() == 0 && shadowOf(getMainLooper()).isIdle(), false);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        await(condition, true);
    }

    private static void await(BooleanSupplier condition, boolean required) {
        long end = System.currentTimeMillis() + (required ? 10_000 : 5_000);
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                if (required) {
                    throw new AssertionError("condition not met within 10 s");
                }
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Hooks RxJava globally when the class loads, so every task handed to an RxJava scheduler is
 * counted and every error reaching RxJava's global handler is kept. settle and await run the
 * Robolectric main looper in a loop until the count is zero or a condition holds. They poll every
 * 5 ms against a real-time deadline and rethrow any kept error as a test failure. Database access
 * goes through one shared single-thread executor, so seeds and reads happen in submission order.
 * The permission helpers take the request the activity started from Robolectric and feed a result
 * back the way the system would.
 */
package com.evnetia.groupsmssender;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.room.b.ProjectDto;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import io.reactivex.plugins.RxJavaPlugins;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the tests wait for the app's RxJava work (io, computation and main thread) to finish, and
 * does what several tests need: open HomeActivity on a project, use the database off the main
 * thread, answer or interrupt a permission request.
 */
public final class TestSupport {
    /**
     * Rises when a task is handed to a scheduler, before it runs, and falls in the finally of the
     * wrapper after the task returns or throws.
     */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * One thread kept for the whole run, so database calls never overlap and run in the order
     * submitted.
     */
    private static final ExecutorService databaseThread = Executors.newSingleThreadExecutor();
    /**
     * Errors from RxJava's global handler; await drains one per pass.
     */
    private static final Queue<Throwable> crashes = new ConcurrentLinkedQueue<>();

    static {
        // onSchedule wraps each task as it is scheduled, so the counter covers the io, computation
        // and main-thread schedulers alike.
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
        // An error that reaches RxJava's global handler ends the app on a device.
        RxJavaPlugins.setErrorHandler(crashes::add);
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
        // Both must hold at once, because a finishing task can post to the main looper and the
        // looper can schedule new tasks. Running out of time returns quietly here, since required
        // is false.
        await(() -> pending.get() == 0 && shadowOf(getMainLooper()).isIdle(), false);
    }

    /** Runs the main looper until the condition holds; fails after 10 s, or when the app crashes. */
    public static void await(BooleanSupplier condition) {
        await(condition, true);
    }

    private static void await(BooleanSupplier condition, boolean required) {
        // A wall-clock deadline, not the looper's clock, because the background schedulers run in
        // real time.
        long end = System.currentTimeMillis() + (required ? 10_000 : 5_000);
        while (true) {
            // Runs every message on the paused main looper that is due now; messages posted with a
            // delay wait until the clock moves.
            shadowOf(getMainLooper()).idle();
            // The crash check comes before the condition, so an error fails the test even when the
            // condition already holds.
            Throwable crash = crashes.poll();
            if (crash != null) {
                throw new AssertionError("the app crashed", crash);
            }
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
                // Gives the real background threads time to work between passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts HomeActivity as an opened project does, with the project as "projectDto". */
    public static HomeActivity startHome() {
        // The ProjectDto is turned into JSON with Gson under "projectDto", the form ProjectsTest
        // reads back from the launcher's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("projectDto", new Gson().toJson(new ProjectDto(1, "P", 1L, 1L, 0L, "", new ArrayList<>())));
        // setup takes the activity through create, start and resume and makes it visible; settle
        // then lets its start-up RxJava work finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return home;
    }

    /** Starts HomeActivity and chooses a drawer item. */
    public static HomeActivity startHomeAt(int item) {
        HomeActivity home = startHome();
        openDrawerItem(home, item);
        return home;
    }

    /** Chooses a drawer item through the app's own menu listener; returns the screen shown. */
    public static Fragment openDrawerItem(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        settle();
        // Read after settle, so a fragment transaction committed by the menu listener has already
        // run.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Room refuses the main thread, so the tests read and seed the database from another. */
    public static <T> T onDatabaseThread(Callable<T> work) {
        try {
            // get blocks the test thread until the work ends. An exception thrown by the work
            // arrives wrapped in ExecutionException and becomes a test failure.
            return databaseThread.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void onDatabaseThread(Runnable work) {
        // Executors.callable turns the Runnable into a Callable that returns null, so the same
        // thread and error handling apply.
        onDatabaseThread(Executors.callable(work));
    }

    /**
     * Answers the activity's pending permission request with result for each permission, as the
     * system delivers it, and runs the main looper; returns the request code.
     */
    public static int answerPermissions(Activity activity, int result) {
        return answerPermissions(activity, name -> result);
    }

    /** The same, with the result that answer gives for each permission's name. */
    public static int answerPermissions(Activity activity, ToIntFunction<String> answer) {
        // Robolectric records a permission request as an activity started for result, and this
        // takes it off that queue. Each request is answered once, and with no request pending this
        // throws a NullPointerException.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = answer.applyAsInt(names[i]);
            // Granted names are also granted on the application, so later permission checks agree
            // with the answer.
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
            }
        }
        // The reply carries the names and per-name results under the platform's
        // request-permissions extras, so the activity receives them as a permission result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Only the looper runs here, not settle; callers that need the app's work finished settle
        // afterwards, as SettingsFragmentTest does.
        shadowOf(getMainLooper()).idle();
        return request.requestCode;
    }

    /** Ends the activity's pending permission request as an interrupted one ends: no names, no results. */
    public static void cancelPermissions(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        settle();
    }
}

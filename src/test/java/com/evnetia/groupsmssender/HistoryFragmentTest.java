/*
 * Drives the sent-history screen under Robolectric: rows are inserted through the contacts DAO on
 * the database thread, HomeActivity is opened at the history drawer item, and the RecyclerView
 * rows, the empty-state view and the expanding message line are checked. The last test swaps
 * RxJava's computation scheduler for a TestScheduler, so the history query runs only when the test
 * releases it, after the user has moved to compose. The handler is reset in a finally block so
 * later tests get the normal scheduler again.
 */
package com.evnetia.groupsmssender;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.room.b.ContactDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.evnetia.groupsmssender.TemplatesFragmentTest.row;
import static org.junit.Assert.assertEquals;

/** The history of sent messages. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    @Test
    public void listsNameElseNumberAndExpandsMessage() throws Exception {
        // The second row has an empty name, so its row must fall back to the number; the asserts
        // below expect Ann's row at position 0.
        TestSupport.onDatabaseThread(() -> GroupSmsSender.companion.getDatabase().getContactsDao().insert(Arrays.asList(
                new ContactDto(0, "", "Ann", "111", "First message", 0, 1L),
                new ContactDto(0, "", "", "222", "Second", 0, 2L))));
        HomeActivity a = TestSupport.startHomeAt(R.id.sentHistory);
        assertEquals(View.GONE, a.findViewById(R.id.noLogFound).getVisibility());
        RecyclerView rv = a.findViewById(R.id.logRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View r = row(rv, 0);
        assertEquals("Ann", ((TextView) r.findViewById(R.id.contactName)).getText().toString());
        assertEquals("222", ((TextView) row(rv, 1).findViewById(R.id.contactName)).getText().toString());
        TextView m = r.findViewById(R.id.sentMessage);
        assertEquals("First message", m.getText().toString());
        // Collapsed, the message is limited to one line; each click on the row's checkbox toggles
        // it between 1 and Integer.MAX_VALUE, so two clicks return it to one line.
        assertEquals(1, m.getMaxLines());
        r.findViewById(R.id.checkboxSentMessage).performClick();
        assertEquals(Integer.MAX_VALUE, m.getMaxLines());
        r.findViewById(R.id.checkboxSentMessage).performClick();
        assertEquals(1, m.getMaxLines());
    }

    @Test
    public void noMessagesShowsNoLogFound() {
        // With no rows inserted, the empty-state view is visible instead of the list.
        assertEquals(View.VISIBLE, TestSupport.startHomeAt(R.id.sentHistory).findViewById(R.id.noLogFound).getVisibility());
    }

    /** A log that arrives after the user has left the screen is dropped. */
    @Test
    public void logArrivingAfterLeavingIsDropped() {
        // Runs the log query only when the test says, and outside TestSupport's count of work.
        TestScheduler database = new TestScheduler();
        // Both worker-scheduled and direct work land on the TestScheduler's queue, where nothing
        // runs until triggerActions is called.
        Scheduler held = new Scheduler() {
            @Override public Worker createWorker() { return database.createWorker(); }
            @Override public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
                return createWorker().schedule(run, delay, unit);
            }
        };
        // Every computation scheduler lookup returns the held scheduler until the handler is reset
        // in finally.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> held);
        try {
            HomeActivity a = TestSupport.startHomeAt(R.id.sentHistory);
            // Leaving for compose before the query runs means its result arrives after the history
            // screen is gone.
            TestSupport.openDrawerItem(a, R.id.sendSms);
            // Releases the queued query on the database thread; the test passes if this and the
            // following settle throw nothing.
            TestSupport.onDatabaseThread(database::triggerActions);
            TestSupport.settle();
        } finally {
            // Null restores the default computation scheduler for the tests that follow.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}

/*
 * Starts LauncherActivity after TestSupport.install and checks that the database exists, both
 * start cards are shown, and back finishes the activity only on a second press shortly after the
 * first.
 */
package com.evnetia.groupsmssender;

import android.widget.TextView;

import com.evnetia.groupsmssender.controllers.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /** The database is built, both cards show, and back leaves only on a second press within 2 s. */
    @Test
    public void startShowsCardsAndExitsOnDoubleBack() {
        TestSupport.install();
        assertNotNull(GroupSmsSender.companion.getDatabase());
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.startNewProject).isShown());
        assertTrue(activity.findViewById(R.id.chooseProject).isShown());

        // The first press shows the exit snackbar instead of finishing; idling the main looper
        // lets it be shown.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to Exit",
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // Waiting 2100 ms, past the 2 s window, makes the next press count as a first press again,
        // so only the press after it finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

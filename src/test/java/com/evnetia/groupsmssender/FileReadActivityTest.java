/*
 * Robolectric test that FileReadActivity's list has 251 generated rows and shows both the first
 * and the last after scrolling.
 */
package com.evnetia.groupsmssender;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.FileReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** FileReadActivity's list. */
@RunWith(RobolectricTestRunner.class)
public class FileReadActivityTest {
    /** Lists "dummyData 0" to "dummyData 250", one row each. */
    @Test
    public void listsDummyData() {
        FileReadActivity activity = Robolectric.buildActivity(FileReadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fileRecyclerView);
        // Idling the main looper runs the posted layout, so row holders exist before they are
        // read.
        shadowOf(getMainLooper()).idle();
        // 251 rows, numbered 0 to 250 inclusive.
        assertEquals(251, list.getAdapter().getItemCount());
        assertEquals("dummyData 0", cell(list, 0));
        // Row 250 is off screen until scrolled to; before that its holder lookup would return
        // null.
        list.scrollToPosition(250);
        shadowOf(getMainLooper()).idle();
        assertEquals("dummyData 250", cell(list, 250));
    }

    /**
     * Reads the cell text of a row; the position must be laid out.
     */
    private static String cell(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cell))
                .getText().toString();
    }
}

/*
 * Runs the pagination test screen in two instances. The first writes one record per second while
 * the main looper's clock advances, and it stops when the session field is cleared or the screen
 * is left. The second lists those records ten at a time, and each drag to the end of the list
 * loads the next page until a short page ends the paging. The collection is emptied before each
 * test, so the counts are exact.
 */
package com.ralberix.virtualdoc.patient.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pagination test screen: records written every second while it is open, listed ten at a time. */
@RunWith(RobolectricTestRunner.class)
public class ActInsertDataTest {

    @Before
    public void emptyCollection() {
        TestStore.clear("pagi");
    }

    @Test
    public void writesRecordsThenPagesThroughThemOnDrag() {
        ActivityController<ActInsertData> writer = Robolectric.buildActivity(ActInsertData.class).setup();
        // This click starts the write loop.
        writer.get().findViewById(R.id.btRegister).performClick();
        // 23.5 seconds at one record per second gives 23 records, and the half second of margin
        // keeps a 24th from landing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(23500));
        // while the number is cleared to be typed again the loop writes nothing; leaving the screen ends it
        TextInputLayout session = writer.get().findViewById(R.id.tilFullName);
        session.getEditText().setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        session.getEditText().setText("1");
        writer.pause().stop().destroy();
        // Three more seconds after destroy show that the loop has really ended, since the count
        // below stays at 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        List<DocumentSnapshot> written = TestStore.docs("pagi");
        assertEquals(23, written.size());
        DocumentSnapshot first = written.get(0);
        // Each record stores its own document id in its id field.
        assertEquals(first.getId(), first.getString("id"));
        // Store numbers come back as Long, hence 1L.
        assertEquals(1L, first.get("session"));

        ActInsertData reader = Robolectric.buildActivity(ActInsertData.class).setup().get();
        RecyclerView list = reader.findViewById(R.id.rv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        // Records are numbered from "0", so the first row of the first page is "0".
        assertEquals("0", rowText(list, 0));

        dragToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        dragToEnd(list);
        // The third page holds only the 3 records left after 20.
        assertEquals(23, list.getAdapter().getItemCount());
        // the short last page ends the paging
        dragToEnd(list);
        assertEquals(23, list.getAdapter().getItemCount());
        // Row 22 must be laid out before rowText can find its view holder.
        list.scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22", rowText(list, 22));
    }

    private static String rowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.text_view)).getText().toString();
    }

    /** One drag gesture: a little back towards the top, then on down to the end of the list. */
    private static void dragToEnd(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag first moves 100 px down, back towards the top, before reversing.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y + 100, 0));
        // Forty steps of 200 px carry the finger 8000 px up, ending 7900 px above the start, far
        // past the list end.
        for (int step = 1; step <= 40; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 + step * 10, MotionEvent.ACTION_MOVE, x, y + 100 - step * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y - 8000, 0));
        // 100 ms of looper time lets the fling settle and the page load callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

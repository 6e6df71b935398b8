/*
 * Stores two laboratory documents for patient pat1, each backed by a 300×200 PNG in Firebase
 * Storage, and opens the first one from the library grid as ActPatDocument does. The tests then
 * drive ActPatDocumentDetailed. The first waits for the image, pinches and drags to check that
 * scale stays between the fitted size and four times it and that the image stays against the
 * view's edges, then confirms delete. The second removes the stored file first, so the delete
 * fails and the record stays. Helpers build two-finger touch events about the view centre.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.storage.FirebaseStorage;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Document;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pat.documents.LabDocumentFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One document: shown from storage, pinch zoom and drag, delete. */
@RunWith(RobolectricTestRunner.class)
public class ActPatDocumentDetailedTest {
    /**
     * Kept so the test can check the library after a delete; the grid count itself is read from
     * LabDocumentFragment's static gridView.
     */
    private ActPatDocument library;
    private ActPatDocumentDetailed detail;
    /**
     * The FS_Document carried in the opening intent; its id and name locate the record and the
     * file after a delete.
     */
    private FS_Document document;

    /** Two laboratory documents in the library; the first one is opened from its grid. */
    @Before
    public void openFirstDocument() throws Exception {
        TestStore.clear("document");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(RuntimeEnvironment.getApplication(), patient);
        for (String id : new String[] {"doc1", "doc2"}) {
            Map<String, Object> record = new HashMap<>();
            record.put("id", id);
            record.put("name", id);
            record.put("user_id", "pat1");
            record.put("category", "Laboratory");
            TestStore.put("document", id, record);
            // Each file is stored under the document id, which the record also uses as its name,
            // so the detail screen can load and delete the file by name.
            FirebaseStorage.getInstance().getReference().child(id).putFile(Uri.fromFile(ActPatDocumentTest.pngFile(300, 200)));
        }
        library = Robolectric.buildActivity(ActPatDocument.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPatDocument.class)).setup().get();
        TestStore.idle();
        assertEquals(2, LabDocumentFragment.gridView.getAdapter().getCount());
        // Tapping grid position 0 starts the detail screen; that intent is reused below so the
        // detail activity gets exactly the library's extras.
        LabDocumentFragment.gridView.performItemClick(null, 0, 0);
        Intent open = shadowOf(library).getNextStartedActivity();
        document = (FS_Document) open.getSerializableExtra("KEY_Document");
        detail = Robolectric.buildActivity(ActPatDocumentDetailed.class, open).setup().get();
    }

    @Test
    public void showsZoomsWithinBoundsAndDeletes() throws Exception {
        ImageView image = detail.findViewById(R.id.iv);
        // The image loads asynchronously, so the loop idles and sleeps up to 1500 times at 20 ms,
        // about 30 seconds, until a drawable appears.
        for (int i = 0; i < 1500 && image.getDrawable() == null; i++) {
            TestStore.idle();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());

        // The starting scale is whatever the view chose to fit the 300×200 image, and every later
        // scale is checked relative to it.
        float fitted = value(image, Matrix.MSCALE_X);
        // A pinch from 200 to 300 apart is a span ratio of 1.5. The result must land strictly
        // between 1.2 and 1.5 times the fitted scale.
        pinch(image, 200, 300);
        float zoomed = value(image, Matrix.MSCALE_X);
        assertTrue(zoomed > 1.2f * fitted && zoomed < 1.5f * fitted);
        // Five pinches of 100 to 300 apart would each triple the scale, but the result must stop
        // at exactly four times fitted.
        for (int i = 0; i < 5; i++) {
            pinch(image, 100, 300);
        }
        assertEquals(4f * fitted, value(image, Matrix.MSCALE_X), 0.001f);
        // Dragging right and down by 1000 would pull a blank gap into view, so both translations
        // must stay at 0 with the image's top-left at the view's corner.
        drag(image, 1000, 1000);
        assertEquals(0f, value(image, Matrix.MTRANS_X), 0.001f);
        assertEquals(0f, value(image, Matrix.MTRANS_Y), 0.001f);
        // Dragging far left must stop with the image's right edge on the view's right edge:
        // translation equals view width minus 300 × 4 × fitted.
        drag(image, -5000, -5000);
        float width = image.getDrawable().getIntrinsicWidth() * 4f * fitted;
        assertEquals(image.getWidth() - width, value(image, Matrix.MTRANS_X), 0.001f);
        // Each 300-to-100 pinch divides the span by three, and the scale must bottom out at
        // exactly the fitted value.
        for (int i = 0; i < 5; i++) {
            pinch(image, 300, 100);
        }
        assertEquals(fitted, value(image, Matrix.MSCALE_X), 0.001f);
        // zoomed out about the centre from the right edge: pulled back over the view
        assertEquals(0f, value(image, Matrix.MTRANS_X), 0.001f);

        confirmDelete();
        assertEquals("Document deleted.", ShadowToast.getTextOfLatestToast());
        // A successful delete removes the store record and the stored file, drops the grid to one
        // item and finishes the detail screen.
        assertFalse(TestStore.doc("document", document.id).exists());
        assertFalse(FirebaseStorage.getInstance().getReference().child(document.name).getDownloadUrl().isSuccessful());
        assertEquals(1, LabDocumentFragment.gridView.getAdapter().getCount());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void recordStaysWhenTheStoredFileCannotBeDeleted() {
        // With the file already gone, deleting it fails. The screen must then show the error
        // toast, keep the record and stay open.
        FirebaseStorage.getInstance().getReference().child(document.name).delete();
        confirmDelete();
        assertEquals("There is something wrong. please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestStore.doc("document", document.id).exists());
        assertFalse(detail.isFinishing());
    }

    /**
     * Taps the delete button, confirms with the dialog's positive button and idles so the store
     * and storage calls complete before the checks.
     */
    private void confirmDelete() {
        detail.findViewById(R.id.fabDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
    }

    /**
     * Returns one of the image matrix's nine entries: MSCALE_X is the horizontal scale, and
     * MTRANS_X and MTRANS_Y are the offsets of the image's top-left corner.
     */
    private static float value(ImageView image, int index) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    /** Two fingers about the view's centre, from one distance apart to another. */
    private static void pinch(ImageView image, float fromSpan, float toSpan) {
        // Both fingers straddle the view centre, so the gesture's focus is the centre and the zoom
        // is about it.
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, cx, cy, fromSpan));
        // The pointer index 1 is shifted into the action so the second finger is the one going
        // down.
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromSpan));
        // Ten moves step the span evenly; for 200 to 300 they are 210, 220 and so on up to 300.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 2, cx, cy, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        // The second finger lifts first, still with two pointers in the event, then the last
        // finger lifts with one.
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toSpan));
        image.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 1, cx, cy, toSpan));
    }

    /**
     * Moves one finger from the view centre by dx, dy in ten equal steps, with event times one
     * millisecond apart so they stay in order.
     */
    private static void drag(ImageView image, float dx, float dy) {
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx, cy, 0));
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(MotionEvent.obtain(down, down + step, MotionEvent.ACTION_MOVE, cx + dx * step / 10, cy + dy * step / 10, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 11, MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
    }

    /** Pointers lie on a horizontal line through (cx, cy), span apart. */
    private static MotionEvent event(long down, int action, int pointers, float cx, float cy, float span) {
        // Pointer 0 is placed span/2 left of cx and pointer 1 span/2 right; cx 150 with span 200
        // puts them at x 50 and 250. A one-pointer event only has the left finger.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Builds the event with zero meta state, buttons, device, edge flags, source and flags,
        // and a precision of 1 on both axes.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

/*
 * Opens the document library as patient pat1 and checks uploads from the gallery and the camera.
 * Without camera permission, the add button requests it. With permission, it shows a dialog whose
 * negative button starts a gallery pick and whose positive button starts a camera capture. The
 * test checks that the returned image is stored and recorded under the current tab's category. The
 * pick helper steps through tab selection, the dialog, the started-for-result intent and the
 * answer, idling the store between steps.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Document;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The document library: per-category tabs and upload from the gallery or the camera. */
@RunWith(RobolectricTestRunner.class)
public class ActPatDocumentTest {
    private ActPatDocument activity;

    @Before
    public void openAsPatient() {
        // The collection is emptied so record counts start from zero.
        TestStore.clear("document");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        AppUtils.savePatient(RuntimeEnvironment.getApplication(), patient);
        activity = Robolectric.buildActivity(ActPatDocument.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPatDocument.class)).setup().get();
        TestStore.idle();
    }

    @Test
    public void eachUploadIsStoredRecordedAndListedOnlyInItsTab() throws Exception {
        // Camera permission is granted up front so every add tap shows the source dialog instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        File png = pngFile(40, 20);
        Intent picked = new Intent().setData(Uri.fromFile(png));
        // Tabs 0 and 1 get the same 40×20 PNG from the gallery; tab 2 gets an 8×8 bitmap in the
        // "data" extra, the form a camera capture result uses.
        pick(0, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_OK, picked);
        pick(1, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_OK, picked);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        pick(2, DialogInterface.BUTTON_POSITIVE, Activity.RESULT_OK, photo);

        List<DocumentSnapshot> records = TestStore.docs("document");
        // Three records are expected: one for each upload, none duplicated.
        assertEquals(3, records.size());
        String[] tabs = {"Laboratory", "Radiology", "Other"};
        for (int tab = 0; tab < 3; tab++) {
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
            TestStore.idle();
            GridView grid = tab(tab).getView().findViewById(R.id.gridView);
            assertEquals(1, grid.getAdapter().getCount());
            grid.performItemClick(null, 0, 0);
            Intent detail = shadowOf(activity).getNextStartedActivity();
            FS_Document document = (FS_Document) detail.getSerializableExtra("KEY_Document");
            assertEquals(tabs[tab], document.category);
            assertEquals("pat1", document.user_id);
            // Each record's name equals its id and serves as both the storage path and the
            // KEY_Image extra.
            assertEquals(document.id, document.name);
            assertEquals(document.name, detail.getStringExtra("KEY_Image"));
            Uri stored = FirebaseStorage.getInstance().getReference().child(document.name).getDownloadUrl().getResult();
            // Gallery uploads must be stored byte for byte. The camera bitmap is encoded by the
            // app, so only a non-empty file is checked.
            if (tab < 2) {
                assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(stored.getPath()).toPath()));
            } else {
                assertTrue(new File(stored.getPath()).length() > 0);
            }
        }
    }

    @Test
    public void noChooserWithoutCameraPermissionAndNothingStoredWhenPickCancelled() throws Exception {
        // Without camera permission no dialog appears; the activity requests CAMERA instead.
        tab(0).getView().findViewById(R.id.fabAdd).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[] {android.Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // A cancelled pick must not store a record.
        pick(0, DialogInterface.BUTTON_NEGATIVE, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(pngFile(4, 4))));
        assertTrue(TestStore.docs("document").isEmpty());
    }

    /** Opens a tab, taps its add button, chooses the source and answers the picker. */
    private void pick(int tab, int source, int resultCode, Intent result) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        TestStore.idle();
        tab(tab).getView().findViewById(R.id.fabAdd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(source).performClick();
        TestStore.idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The started request must match the chosen source: ACTION_IMAGE_CAPTURE for the camera,
        // ACTION_PICK for the gallery.
        assertEquals(source == DialogInterface.BUTTON_POSITIVE ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK,
                request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        TestStore.idle();
    }

    /**
     * Returns the adapter's fragment for a position; callers read its view, so the page must
     * already be created by selecting it and idling.
     */
    private androidx.fragment.app.Fragment tab(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * Writes an all-black RGB PNG of the given size to a temporary file;
     * ActPatDocumentDetailedTest also uses it for its stored images.
     */
    static File pngFile(int width, int height) throws Exception {
        File png = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }
}

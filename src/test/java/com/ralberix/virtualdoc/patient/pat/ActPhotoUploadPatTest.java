/*
 * Covers replacing a patient's profile photo with a camera picture. The helper upload stores
 * patient pat15, with a given old image URL, both in TestStore's "patient" collection and locally
 * through AppUtils. It then opens ActPhotoUploadPat, accepts the first dialog, answers the camera
 * request with a 40×24 bitmap and taps Update. The first test checks the new imageURL in both
 * places, the 24×24 saved image, the deletion of the old storage object, the toast and the finish.
 * The second test shows that an empty old URL ends the same way with no dialog left open.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera photo, cropped to a square, becomes the patient's image and replaces an old one. */
@RunWith(RobolectricTestRunner.class)
public class ActPhotoUploadPatTest {

    @Test
    public void cameraPhotoIsCroppedUploadedAndReplacesTheOldImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The name includes System.nanoTime(), so it differs on every run and the reference cannot
        // point at an object left from another test.
        StorageReference old = FirebaseStorage.getInstance().getReference().child("old" + System.nanoTime() + ".jpg");
        // Uploads some bytes so the old image exists before the screen is asked to replace it.
        old.putBytes(new byte[] {1, 2, 3});
        // The reference's string form is stored as the patient's current imageURL, which the
        // screen deletes once the new photo is saved.
        ActPhotoUploadPat screen = upload(app, old.toString());
        String url = TestStore.doc("patient", "pat15").getString("imageURL");
        // The new URL is a file: URL ending in .jpg, so its path can be decoded directly below.
        assertTrue(url.startsWith("file:") && url.endsWith(".jpg"));
        assertEquals(url, AppUtils.loadPatient(app).imageURL);
        // The 40×24 photo comes back 24×24: it is cropped to a square with the side of the shorter
        // edge.
        Bitmap uploaded = BitmapFactory.decodeFile(Uri.parse(url).getPath());
        assertEquals(24, uploaded.getWidth());
        assertEquals(24, uploaded.getHeight());
        // The old object's download URL no longer resolves, which shows it was deleted.
        assertFalse(old.getDownloadUrl().isSuccessful());
        assertEquals("Profile image updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstPhotoWithNoOldImageEndsAsAReplacementDoes() {
        // An empty imageURL stands for a patient with no earlier photo, so there is nothing to
        // delete, yet the outcome matches a replacement.
        ActPhotoUploadPat screen = upload(RuntimeEnvironment.getApplication(), "");
        assertEquals("Profile image updated successfully", ShadowToast.getTextOfLatestToast());
        // Whatever dialog the screen showed last is closed by the time it finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
    }

    /** Saves patient pat15 with the old image URL, then takes a camera photo on the screen and saves it. */
    private static ActPhotoUploadPat upload(Context app, String oldImageUrl) {
        // Only id, name and the old image URL are set; the rest of the patient stays at its
        // defaults.
        FS_Patient patient = new FS_Patient();
        patient.id = "pat15";
        patient.fullName = "Sara Khan";
        patient.imageURL = oldImageUrl;
        // The store document is the one the screen updates with the new URL.
        TestStore.put("patient", patient.id, patient.toMap());
        // The local copy is what AppUtils.loadPatient returns, which the screen uses as the
        // current patient and the test reads back.
        AppUtils.savePatient(app, patient);

        // On setup the screen shows an AlertDialog, and its positive button leads to the camera
        // request checked below.
        ActPhotoUploadPat screen = Robolectric.buildActivity(ActPhotoUploadPat.class, new Intent(app, ActPhotoUploadPat.class)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        // The camera intent is captured rather than run, so the test itself supplies the result.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 40 wide by 24 high, so the square crop must cut the width down to 24.
        Bitmap photo = Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888);
        // The photo goes in the "data" extra, where ACTION_IMAGE_CAPTURE returns its thumbnail
        // when no output file is given.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Button save = screen.findViewById(R.id.btSaved);
        assertEquals("Update", save.getText().toString());

        // Idling after the tap lets the upload and the document writes finish before the caller
        // asserts.
        save.performClick();
        TestStore.idle();
        return screen;
    }
}

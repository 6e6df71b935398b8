/*
 * Drives the photo-order screen through Robolectric. A temp PNG's file Uri is passed in the "path"
 * extra, and the shadow geocoder supplies the device's place. The confirm button is then expected
 * to upload the image, store one PharmacyOrders document and start the pharmacy home. TestStore is
 * cleared before each run and idled after each click, so pending store work has run before
 * documents are read. The other two cases check the location-off path, which offers the GPS
 * settings and leaves the address empty, and a launch without any photo, which must be refused.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pharmacy.PharmacyMain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering by a prescription photo: uploaded to storage, the order stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PharmacyMain_CartImageTest {

    /** A picked photo: the file: Uri of a small PNG. */
    private static String photo() throws Exception {
        // A real file on disk lets the screen's ImageView get a drawable, and it gives the upload
        // non-empty bytes. The test checks those bytes at the end through the stored file's
        // length.
        File png = File.createTempFile("prescription", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return Uri.fromFile(png).toString();
    }

    @Test
    public void photoIsUploadedAndOrderStoredAtTheDevicesPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the collection makes the later check of exactly one order independent of other
        // tests that write to it.
        TestStore.clear("PharmacyOrders");
        FS_Patient patient = new FS_Patient();
        patient.id = "pat1";
        // The stored order must carry this saved patient's id, so the patient is saved before the
        // activity is built.
        AppUtils.savePatient(app, patient);
        FS_Family family = new FS_Family();
        family.id = "fam1";
        AppUtils.saveFamily(app, family);
        // Turns the network provider on with a fix at 24.81, 67.03. The shadow geocoder turns that
        // fix into the address line asserted on screen and in the stored order.
        ShadowPlaceGeocoder.place(app, true, 24.81, 67.03);

        Intent intent = new Intent(app, PharmacyMain_CartImage.class).putExtra("path", photo());
        // setup() runs create, start and resume, so the image and the address are expected to be
        // in place when the views are read.
        PharmacyMain_CartImage screen = Robolectric.buildActivity(PharmacyMain_CartImage.class, intent).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.ivImage)).getDrawable());
        assertEquals("Clifton 24.81,67.03", ((TextView) screen.findViewById(R.id.delivery_address)).getText().toString());

        screen.findViewById(R.id.confirm_order).performClick();
        // Pending store work, the upload and the document write, is run here before any result is
        // read.
        TestStore.idle();
        assertEquals(PharmacyMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Order request sent successfully", ShadowToast.getTextOfLatestToast());
        List<DocumentSnapshot> orders = TestStore.docs("PharmacyOrders");
        assertEquals(1, orders.size());
        DocumentSnapshot order = orders.get(0);
        // order_type 1 marks this photo order, while both cart flows in the other tests store 0.
        assertEquals(1L, order.get("order_type"));
        assertEquals(order.getId(), order.getString("id"));
        // The order id must be a dash-separated date of four, two and two digits, then A and a
        // number, e.g. four digits, two, two, then A7.
        assertTrue(order.getString("order_id").matches("\\d{4}-\\d\\d-\\d\\d-A\\d+"));
        assertEquals("Clifton 24.81,67.03", order.getString("delivery_address"));
        assertEquals(24.81, (Double) ((Map<?, ?>) order.get("delivery_address_gps")).get("lat"), 1e-9);
        assertEquals("pat1", order.getString("patient_id"));
        String name = order.getString("image_name");
        // The image URL parses to a local path, so it names the stored copy, whose file name must
        // equal image_name.
        File stored = new File(Uri.parse(order.getString("image_url")).getPath());
        assertEquals(name, stored.getName());
        // The URL must resolve to the same storage reference as Prescription_pharma/ followed by
        // image_name, which ties the upload's location to the stored name.
        assertEquals(FirebaseStorage.getInstance().getReference().child("Prescription_pharma/" + name).toString(),
                FirebaseStorage.getInstance().getReferenceFromUrl(order.getString("image_url")).toString());
        assertTrue(stored.length() > 0);
    }

    @Test
    public void withoutLocationTheSettingsAreOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every provider is off, so no fix is available and the screen should offer the location
        // settings instead.
        ShadowPlaceGeocoder.place(app, false, 0, 0);

        Intent intent = new Intent(app, PharmacyMain_CartImage.class).putExtra("path", photo());
        PharmacyMain_CartImage screen = Robolectric.buildActivity(PharmacyMain_CartImage.class, intent).setup().get();
        // The title is found by the AppCompat alertTitle id, so the settings prompt is expected to
        // be an AppCompat alert shown during setup.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("GPS settings", ((TextView) settings.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.delivery_address)).getText().toString());
    }

    @Test
    public void openedWithoutAPhotoItAsksForOne() {
        Application app = RuntimeEnvironment.getApplication();
        TestStore.clear("PharmacyOrders");
        ShadowPlaceGeocoder.place(app, true, 24.81, 67.03);

        // Built without an intent, so there is no path extra at all.
        PharmacyMain_CartImage screen = Robolectric.buildActivity(PharmacyMain_CartImage.class).setup().get();
        screen.findViewById(R.id.confirm_order).performClick();
        TestStore.idle();
        assertEquals("Select an image", ShadowToast.getTextOfLatestToast());
        // A missing image must not lead to any order document.
        assertTrue(TestStore.docs("PharmacyOrders").isEmpty());
    }
}

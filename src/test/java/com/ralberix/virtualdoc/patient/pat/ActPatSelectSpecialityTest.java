/*
 * Checks the speciality grid and its version gate. open stores a Version document with the given
 * patient version and message, registers Picasso's provider, starts the activity and idles the
 * store. speciality writes one DrSpecialities document. The activity keeps specialities in a
 * static field, so each test sets it to null to have the grid filled from the store. With version
 * 1.7 a tap opens that speciality's doctors; with 1.6 it shows an update prompt that logs out.
 */
package com.ralberix.virtualdoc.patient.pat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.ralberix.virtualdoc.patient.ActSplash;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The specialities, with the version gate (forced logout). */
@RunWith(RobolectricTestRunner.class)
public class ActPatSelectSpecialityTest {

    private static ActPatSelectSpeciality open(String version) {
        // Picasso.get() takes its context from PicassoProvider, so the provider is set up before
        // any image is requested.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Map<String, Object> doc = new HashMap<>();
        doc.put("CurrentVersionPatient", version);
        doc.put("MessagePatient", "Please update the app.");
        // The version and message live in the single document v of the Version collection.
        TestStore.put("Version", "v", doc);
        ActPatSelectSpeciality activity = Robolectric.buildActivity(ActPatSelectSpeciality.class,
                new Intent(RuntimeEnvironment.getApplication(), ActPatSelectSpeciality.class)).setup().get();
        TestStore.idle();
        return activity;
    }

    private static void speciality(String name, boolean deleted) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("name", name);
        doc.put("isDeleted", deleted);
        // The image URL is padded with spaces and names a missing local file, so the grid is
        // tested without any real image.
        doc.put("imageURL", " file:///nonexistent/" + name + ".png ");
        TestStore.put("DrSpecialities", name, doc);
    }

    @Test
    public void listsSpecialitiesByNameAndOpensTheDoctorsOfOne() {
        TestStore.clear("DrSpecialities", "Version");
        // Cleared so a list cached statically by an earlier test cannot replace the store's
        // documents.
        ActPatSelectSpeciality.specialities = null;
        speciality("Neurology", false);
        speciality("Cardiology", false);
        // Marked deleted, so it must be left out, leaving two items.
        speciality("Archived", true);
        ActPatSelectSpeciality activity = open("1.7");

        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvName);
        // Sorted by name, so Cardiology is at position 0 before Neurology.
        assertEquals("Cardiology", first.getText().toString());
        // Position 1 is Neurology, whose name is passed on as KeySpeciality.
        grid.performItemClick(null, 1, 0);
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActPatAvailableDoctor.class.getName(), doctors.getComponent().getClassName());
        assertEquals("Neurology", doctors.getStringExtra("KeySpeciality"));
    }

    @Test
    public void anOutdatedVersionBlocksBookingAndForcesLogout() {
        TestStore.clear("DrSpecialities", "Version");
        speciality("Cardiology", false);
        ActPatSelectSpeciality.specialities = null;
        FS_Family family = new FS_Family();
        family.id = "famV";
        // A saved family and a signed-in user exist so the logout can be seen to clear both.
        AppUtils.saveFamily(RuntimeEnvironment.getApplication(), family);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("old@example.com", "secret1");
        // Stored as 1.6 instead of the 1.7 the other test used, which is enough to block the tap
        // below.
        ActPatSelectSpeciality activity = open("1.6");

        ((GridView) activity.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals("Please update your app.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the prompt runs the forced logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestStore.idle();

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActSplash.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(AppUtils.loadFamily(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The outdated version is also written to the isVersionUpdated preferences file under a
        // key of the same name.
        assertEquals("1.6", activity.getSharedPreferences("isVersionUpdated", 0).getString("isVersionUpdated", null));
    }
}

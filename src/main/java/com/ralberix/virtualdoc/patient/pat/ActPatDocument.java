/*
 * Turns a photo chosen by the patient into a stored file plus a Firestore record, and shows the
 * saved documents in three tabs. onCreate builds the three tab fragments and parks them in static
 * callback fields; showImageSourceDialog is static so another screen can open the camera or the
 * gallery with request codes 1000 or 2000. onActivityResult uploads the picked image under a
 * freshly generated record id and, only after the upload succeeds, saveDocument writes the record
 * with the current static category and tells the matching tab to reload. The category must be set
 * before the upload finishes, and onCreate must have run so the callbacks exist.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Document;
import com.ralberix.virtualdoc.patient.pat.documents.LabDocumentFragment;
import com.ralberix.virtualdoc.patient.pat.documents.OtherDocumentFragment;
import com.ralberix.virtualdoc.patient.pat.documents.RadiologyDocumentFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

/**
 * The patient's documents in three tabs (Laboratory, Radiology, Other). A document is a photo from
 * the camera or the gallery, stored under a new name and recorded in "document" with the category
 * its tab set.
 */
public class ActPatDocument extends BasePatientActivity {
    /**
     * Used for the failure toast and to load the saved patient when a record is written.
     */
    Context context = this;
    /**
     * Read when the record is saved, not when the picker opens, so whatever value it holds when
     * the upload finishes is recorded; "Laboratory" and "Radiology" pick those tabs, and any other
     * value goes to the Other tab.
     */
    public static String category;
    /**
     * These three point at the fragments built in the latest onCreate; saveDocument calls
     * execute() on one of them after a record of its category is written.
     */
    public static SimpleCallback laboratoryCallback;
    public static ResultCallback radiologyCallback;
    public static ActionCallback otherCallback;

    /**
     * The result arrives in the given activity's onActivityResult with code 1000 for the camera
     * and 2000 for the gallery; those codes must match the branches there.
     */
    public static void showImageSourceDialog(final FragmentActivity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Choose a source:");

        alertDialog.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                activity.startActivityForResult(cameraIntent, 1000);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A pick from the device's image store returns a content Uri in the result's data,
                // which is uploaded as it is.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(photoPickerIntent, 2000);
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pat_document);
        setupToolbar("Documents", true);

        // The same instances go into the pager and into the static callbacks, so a reload reaches
        // the fragment the user sees.
        LabDocumentFragment laboratory = new LabDocumentFragment();
        RadiologyDocumentFragment radiology = new RadiologyDocumentFragment();
        OtherDocumentFragment other = new OtherDocumentFragment();
        laboratoryCallback = laboratory;
        radiologyCallback = radiology;
        otherCallback = other;

        // Position i of fragments and titles belong together: 0 is Laboratory, 1 Radiology, 2
        // Other.
        final Fragment[] fragments = {laboratory, radiology, other};
        final String[] titles = {"Laboratory", "Radiology", "Other"};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab labels come from getPageTitle, and selecting a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The camera returns a thumbnail in the "data" extra, the gallery a Uri. Either is stored under
     * the id of the new record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns here before any id is made or anything is
        // uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        // document() with no path makes a new random id locally without writing anything; the
        // record is only written after the file is stored.
        final DocumentReference record = firestoreDb.collection("document").document();
        // The file takes the record's id as its name at the bucket root, the same value later
        // saved as both id and name.
        StorageReference file = firebaseStorage.getReference().child(record.getId());
        UploadTask upload;
        if (requestCode == 1000) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is encoded in memory as a JPEG at quality 100 and those bytes are
            // uploaded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            upload = file.putBytes(baos.toByteArray());
        } else if (requestCode == 2000) {
            upload = file.putFile(data.getData());
        } else {
            // Any other request code stops here, and the unused id is simply dropped.
            return;
        }

        // On failure only a toast is shown and no record is written, so a record exists only for a
        // file that was stored.
        upload.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                saveDocument(record);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the stored file for the saved patient, then reloads the tab of its category.
     */
    private void saveDocument(DocumentReference record) {
        final FS_Document document = new FS_Document();
        document.id = record.getId();
        document.name = record.getId();
        document.user_id = AppUtils.loadPatient(context).id;
        // The category is taken from the static field at this moment.
        document.category = category;

        record.set(document).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // For example, a category of "Other" fails both tests and reloads the Other tab.
                if (document.category.equals("Laboratory")) {
                    laboratoryCallback.execute();
                } else if (document.category.equals("Radiology")) {
                    radiologyCallback.execute();
                } else {
                    otherCallback.execute();
                }
            }
        });
    }
}

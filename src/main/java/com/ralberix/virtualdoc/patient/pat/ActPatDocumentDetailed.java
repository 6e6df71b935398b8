/*
 * Shows one stored document image full screen and lets the patient delete it. onCreate asks
 * Firebase Storage for a download URL for the path in the "KEY_Image" extra, loads it with Glide,
 * attaches a touch listener to the image, and reads the FS_Document from the "KEY_Document" extra.
 * The delete button opens a Yes/No dialog. Yes removes the stored file named by document.name
 * first. Only after that succeeds does deleteDocumentRecord remove the Firestore record, run
 * ActPatDocument's three static callbacks and go back.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.touch.ImageTouchListener;
import com.ralberix.virtualdoc.patient.model.FS_Document;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActPatDocumentDetailed extends BasePatientActivity {
    /**
     * Kept so the anonymous listeners below, where this would mean the listener, can still pass
     * the activity as a Context.
     */
    Context context = this;
    ImageView imageView;
    FloatingActionButton deleteButton;
    /**
     * Set in onCreate from the intent: its id keys the Firestore record and its name is the file
     * path under the bucket root. onCreate assigns it before the delete button gets its click
     * handler.
     */
    FS_Document document;

    /**
     * Deletes the "document" record whose Firestore id is document.id. On success it shows a
     * toast, executes ActPatDocument's radiology, other and laboratory callbacks in that order,
     * then goes back. On failure it shows the error message and stays on this screen.
     */
    private void deleteDocumentRecord() {
        firestoreDb.collection("document").document(document.id).delete()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Document deleted.", Toast.LENGTH_SHORT).show();

                        ActPatDocument.radiologyCallback.execute();
                        ActPatDocument.otherCallback.execute();
                        ActPatDocument.laboratoryCallback.execute();

                        onBackPressed();
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * This function is used to show the dialog to delete the document
     *
     * @param context Context
     * @param heading Heading of the dialog
     * @param message Message of the dialog
     */
    public void showConfirmDialog(final Context context, String heading, String message) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(heading);
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // deleteDocumentRecord shows "Document deleted." and runs only once the file is gone.
                // If the stored file is not removed, the record stays in place and the user is
                // asked to try again.
                dialog.dismiss();
                firebaseStorage.getReferenceFromUrl("gs://" + com.google.firebase.storage.FirebaseStorage.getInstance().getReference().getBucket()).
                        child(document.name).delete().
                        addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                deleteDocumentRecord();
                            }
                        })
                        .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(context, "There is something wrong. please try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pat_document_detailed);
        setupToolbar("Details", true);

        imageView = (ImageView) findViewById(R.id.iv);
        deleteButton = (FloatingActionButton) findViewById(R.id.fabDelete);

        // Fetch the image from the firebase
        com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child(getIntent().getStringExtra("KEY_Image")).getDownloadUrl()
                .
                        addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // Glide is given the application context, so the load follows the
                                // application's lifecycle rather than this activity's. The touch
                                // listener is attached in the same step, once the URL has
                                // resolved.
                                try {
                                    com.bumptech.glide.Glide.with(ActPatDocumentDetailed.this.getApplicationContext()).load(uri).into(imageView);
                                    ImageTouchListener touchListener = new ImageTouchListener(context);
                                    imageView.setOnTouchListener(touchListener);
                                } catch (Exception ex) {

                                }
                            }
                        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed URL lookup, such as a path with no stored file, leaves the
                        // image view empty and shows the Storage error text.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Read after the image request starts: that request needs only the "KEY_Image" string,
        // while the delete flow needs this object.
        document = (FS_Document) getIntent().getSerializableExtra("KEY_Document");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(context, "Delete", "Are you sure you want to delete this document?");
            }
        });

    }


    /**
     * The toolbar's home arrow acts as Back; super is still called and its result returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

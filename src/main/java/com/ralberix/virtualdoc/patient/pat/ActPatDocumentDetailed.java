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
    Context context = this;
    ImageView imageView;
    FloatingActionButton deleteButton;
    FS_Document document;

    /**
     * Every list-refresh callback held by ActPatDocument (radiology, other, laboratory) is called,
     * so all three must already be set before a delete can succeed. This screen does not check
     * which list the document belongs to.
     */
    private void deleteDocumentRecord() {
        firestoreDb.a("document").E(document.id).f()
                .h(new c.c.a.b.i.g_2<Void>() {
                    @Override
                    public void c(Void aVoid) {

                        ActPatDocument.radiologyCallback.refresh();
                        ActPatDocument.otherCallback.refresh();
                        ActPatDocument.laboratoryCallback.refresh();

                        // Leaves the screen only after the refresh calls have been made.
                        onBackPressed();
                    }
                })
                .f(new c.c.a.b.i.f_2() {
                    @Override
                    public void d(Exception e) {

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
        // The confirm dialog needs a context. The caller passes the activity itself.
        final androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context);
        builder.o(heading);
        builder.g(message);

        builder.l("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // deleteDocumentRecord runs only from the callback that shows "Document deleted.".
                // If the stored file is not removed, the record stays in place and the user is
                // asked to try again.
                dialog.dismiss();
                storage.l("gs://" + com.google.firebase.storage.d_2.d().j().j()).
                        e(document.name).h().
                        h(new c.c.a.b.i.g_2<Void>() {
                            @Override
                            public void c(Void aVoid) {
                                Toast.makeText(context, "Document deleted.", Toast.LENGTH_SHORT).show();
                                deleteDocumentRecord();
                            }
                        })
                        .f(new c.c.a.b.i.f_2() {
                            @Override
                            public void d(Exception e) {
                                Toast.makeText(context, "There is something wrong. please try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        builder.i("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        builder.q();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pat_document_detailed);
        setupToolbar("Details", true);

        imageView = (ImageView) findViewById(R.id.iv);
        deleteButton = (FloatingActionButton) findViewById(R.id.fabDelete);

        // Fetch the image from the firebase
        com.google.firebase.storage.d_2.d().j().e(getIntent().getStringExtra("KEY_Image")).k()
                .
                        h(new c.c.a.b.i.g_2<Uri>() {
                            @Override
                            public void c(Uri uri) {
                                // The touch listener is attached only if handing the image to the
                                // loader did not throw. Otherwise the image has no touch handling.
                                try {
                                    c.a.a.e_2.q(ActPatDocumentDetailed.this.getApplicationContext()).s(uri).n(imageView);
                                    ImageTouchListener touchListener = new ImageTouchListener(context);
                                    imageView.setOnTouchListener(touchListener);
                                } catch (Exception ex) {

                                }
                            }
                        }).f(new c.c.a.b.i.f_2() {
                    @Override
                    public void d(Exception e) {

                    }
                });

        // The delete button's listener is registered after this line, so the document is always
        // set before a delete can start.
        document = (FS_Document) getIntent().getSerializableExtra("KEY_Document");

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(context, "Delete", "Are you sure you want to delete this document?");
            }
        });

    }


    /**
     * The toolbar's home button acts like back, and the item is still passed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

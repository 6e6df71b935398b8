/*
 * Lets the patient pick a profile photo from the camera or gallery, crop it, and store it as the
 * new profile image. onCreate loads the saved patient, remembers its current image URL and opens
 * the source dialog at once. onActivityResult shows the chosen image and switches the button to
 * Update. Saving compresses the crop and runs a chain of callbacks: upload to Storage, fetch the
 * download URL, write the patient document and the local copy, then delete the old image file. The
 * progress dialog shown at the start is dismissed when a step fails or after the final success.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class ActPhotoUploadPat extends BasePatientActivity {
    ImageView photoView;
    CropImageView cropView;

    Button saveButton;
    Bitmap croppedBitmap;

    /**
     * JPEG bytes of the cropped image, filled by the save click just before uploadImage reads
     * them.
     */
    byte[] imageBytes;

    ProgressDialog progressDialog;
    FS_Patient patient;
    private Context context = this;
    String photoName;
    /**
     * URL of the image before this change; kept apart because patient.imageURL is overwritten with
     * the new URL, and deleteStoredImage needs the old one.
     */
    String imageUrl = "";


    /**
     * Last step of the update chain: success reports the update and closes the screen, and failure
     * only hides the progress dialog. With no previous image there is nothing to delete.
     */
    private void deleteStoredImage(String url) {
        (TextUtils.isEmpty(url) ? Tasks.<Void>forResult(null) : FirebaseStorage.getInstance().getReferenceFromUrl(url).delete()).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(context, "Profile image updated successfully", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                onBackPressed();
            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "there is something wrong please try again later", Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        });

    }


    private void showUploadProgress() {
        progressDialog.setTitle("Uploading");
        progressDialog.show();
    }

    private void showImageSourceDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Choose a source:");

        alertDialog.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // Request codes 1000 and 2000 are how onActivityResult tells a camera result from
                // a gallery result.
                startActivityForResult(cameraIntent, 1000);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 2000);
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }


    private void updatePatientImageUrl() {
        Toast.makeText(context, "Update image URL", Toast.LENGTH_SHORT).show();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The whole patient map is written, not only the image field, so every field of the local
        // copy goes to the document.
        Map<String, Object> map = patient.toMap();
        firestore.collection("patient").document(patient.id).update(map).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The old file is deleted only after the document and the local copy point to the
                // new URL; a failed update never reaches the delete.
                AppUtils.savePatient(context, patient);
                deleteStoredImage(imageUrl);


            }
        }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "there is something wrong please try again later", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            }
        });
    }

    private void uploadImage() {
        // The current time in milliseconds names the object, so a value of 123456 stores
        // 123456.jpg.
        photoName = "" + System.currentTimeMillis();
        String bucketUrl = "gs://" + FirebaseStorage.getInstance().getReference().getBucket();

        final StorageTask<UploadTask.TaskSnapshot> uploadTask = firebaseStorage.getReferenceFromUrl(bucketUrl).child(photoName + ".jpg").putBytes(imageBytes);


        uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });


        uploadTask.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Toast.makeText(context, "Image updated", Toast.LENGTH_SHORT).show();
                // The download URL, not the storage path, is what gets saved as the patient's
                // image URL.
                taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        patient.imageURL = uri.toString();
                        updatePatientImageUrl();
                    }
                });

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from Camera

        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Without an output file the camera returns only a small thumbnail Bitmap in the data
            // extra, and that thumbnail is what is displayed and cropped here.
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");

            photoView.setImageBitmap(bitmap);
            cropView.setImageBitmap(bitmap);

            // Result from Gallery
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            // The gallery returns a content Uri, which both views load directly.
            Uri photoPickerUri = data.getData();

            photoView.setImageURI(photoPickerUri);
            cropView.setImageURI(photoPickerUri);

        } else {
            // A cancelled or unknown result returns early, leaving the button label unchanged.
            return;
        }

        // Changing the label moves the save click from the source dialog to the upload path.
        saveButton.setText("Update");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_upload);

        photoView = (ImageView) findViewById(R.id.mImageView);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);

        saveButton = (Button) findViewById(R.id.btSaved);

        progressDialog = new ProgressDialog(this);
        patient = AppUtils.loadPatient(context);
        imageUrl = patient.imageURL;


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The crop is read before the label check but used only on the Update path, where
                // a null result just shows a toast.
                croppedBitmap = cropView.getCroppedBitmap();
                if (saveButton.getText().toString().equals("Select photo")) {
                    showImageSourceDialog();
                } else {
                    if (croppedBitmap != null) {


                        showUploadProgress();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG quality 40 trades detail for a smaller upload.
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                        imageBytes = baos.toByteArray();
                        photoView.setImageBitmap(croppedBitmap);

                        uploadImage();

                    } else {
                        Toast.makeText(context, "Please select photo.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The source dialog opens as soon as the screen starts, so the user is asked for a photo
        // without pressing the button.
        showImageSourceDialog();
    }


}

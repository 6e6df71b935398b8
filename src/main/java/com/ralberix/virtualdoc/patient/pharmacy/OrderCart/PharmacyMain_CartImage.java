/*
 * Lets a patient send a prescription photo as a pharmacy order. onCreate reads the image Uri from
 * the "path" extra, takes the current position and reverse-geocodes it into a delivery address,
 * shows the image, and wires the confirm button to uploadPrescription. That method compresses and
 * uploads the image to Firebase Storage and fetches its download URL. Only then does it build a
 * PharmacyOrderModel and write it to the PharmacyOrders Firestore collection. The image path,
 * coordinates and address are fields set in onCreate and read later by the asynchronous callbacks.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.map.LocationService;
import com.ralberix.virtualdoc.patient.pharmacy.Model.PharmacyOrderModel;
import com.ralberix.virtualdoc.patient.pharmacy.PharmacyMain;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PharmacyMain_CartImage extends BasePatientActivity {

    ImageView imageView;
    FirebaseStorage  storage;
    LocationService locationTracker;
    StorageReference storageRef = (storage = FirebaseStorage.getInstance()).getReferenceFromUrl("gs://"+ FirebaseStorage.getInstance().getReference().getBucket());

    Geocoder geocoder;
    List<Address> addresses;
    String address;
    /**
     * These are filled in onCreate only when a location fix is available. Otherwise latitude and
     * longitude stay 0.0 and address stays null, and uploadPrescription writes those values into
     * the order.
     */
    double latitude, longitude;

    Button confirmButton;
    TextView deliveryAddressView;

    public static String prefsName = "mypref";
    public static String prefKey = "";

    /**
     * Holds the Uri string of the chosen image from the "path" extra. When the extra is absent it
     * stays null, so showSelectedImage shows nothing and uploadPrescription only asks for an
     * image.
     */
    private String imagePath;
    /**
     * Expects imagePath to hold a Uri string, so it must run after the extras are read.
     * Without a path the image stays empty.
     */
    void showSelectedImage(){
        imageView =(ImageView)findViewById(R.id.ivImage);
        if (imagePath != null) {
            imageView.setImageURI(Uri.parse(imagePath));
        }
    }


    public void loadPreferences() {
        SharedPreferences prefs = getSharedPreferences(prefsName, 0);
        prefs.getString(prefKey, "");
    }

    /**
     * Submits the order as a chain of asynchronous steps: image upload, then download-URL lookup,
     * then the Firestore write. Each step starts only from the previous step's success callback.
     * Without an image path it only shows a toast.
     */
    public void uploadPrescription(){
        if (imagePath != null) {
            try{
                // The same millisecond timestamp names the stored file and is saved as image_name,
                // so the order points at the uploaded object.
                final String timestamp = String.valueOf(System.currentTimeMillis());
                final StorageReference imageRef = storageRef.child("Prescription_pharma/" + timestamp + ".jpg");
                // Decoding goes through the content resolver. An unreadable Uri throws here and
                // lands in the outer catch, which shows the exception message.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imagePath));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 25 on the 0 to 100 scale gives a smaller upload at the cost of
                // image detail.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                // putBytes uploads the in-memory bytes. The failure listener registered below
                // reports an upload error as a toast.
                UploadTask uploadTask = imageRef.putBytes(baos.toByteArray());
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        //get image url after upload
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(final Uri uri) {
                                // The GPS map stored with the order is keyed lng and lat and uses
                                // the values captured in onCreate.
                                Map<String, Object> delivery_address_gps = new HashMap<>();
                                delivery_address_gps.put("lng",longitude);
                                delivery_address_gps.put("lat",latitude);

                                Date currentTime = Calendar.getInstance().getTime();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-");
                                // nextInt(99999999) yields 0 to 99999998 without zero padding. The
                                // order id is therefore the formatted date prefix, the letter A,
                                // then one to eight digits, for example the prefix followed by
                                // A4071.
                                String number = String.valueOf(new SecureRandom().nextInt(100000000-1));
                                String order_id = dateFormat.format(currentTime)+"A"+number;
                                // document() with no argument only creates a reference with a
                                // fresh random id on the device. Nothing is written until set
                                // below, and the same id becomes the document key and the model's
                                // id.
                                String documentId = FirebaseFirestore.getInstance().collection("PharmacyOrders").document().getId();

                                PharmacyOrderModel pharmacyOrderModel = new PharmacyOrderModel();

                                pharmacyOrderModel.setOrder_id(documentId);
                                pharmacyOrderModel.setOrder_name("");
                                pharmacyOrderModel.setOrder_id(order_id);
                                pharmacyOrderModel.setOrder_start_time(System.currentTimeMillis());
                                pharmacyOrderModel.setOrder_end_time(System.currentTimeMillis());
                                pharmacyOrderModel.setOrder_medicines_map(null);
                                pharmacyOrderModel.setOrder_type(1);
                                pharmacyOrderModel.setOrder_status(0);
                                pharmacyOrderModel.setImage_url(uri.toString());
                                pharmacyOrderModel.setImage_name(timestamp + ".jpg");
                                pharmacyOrderModel.setDelivery_status(0);
                                pharmacyOrderModel.setDelivery_by(null);
                                pharmacyOrderModel.setDelivery_address_title("Home");
                                pharmacyOrderModel.setDelivery_address(address);
                                pharmacyOrderModel.setDelivery_address_gps(delivery_address_gps);
                                pharmacyOrderModel.setPayment_type(0);
                                pharmacyOrderModel.setPayment_amount(0);
                                pharmacyOrderModel.setPayment_bill_number(null);
                                pharmacyOrderModel.setPayment_status(0);
                                pharmacyOrderModel.setDatetime(System.currentTimeMillis());
                                pharmacyOrderModel.setOrder_addedby(AppUtils.loadPatient(PharmacyMain_CartImage.this).id);
                                pharmacyOrderModel.setOrder_approvedby(null);
                                pharmacyOrderModel.setPatient_id(AppUtils.loadPatient(PharmacyMain_CartImage.this).id);
                                // doctorId is a static field of PharmacyMain and is read at the
                                // moment the order is built.
                                pharmacyOrderModel.setDoctor_id(PharmacyMain.doctorId);
                                pharmacyOrderModel.setMetadata(null);
                                pharmacyOrderModel.setCancel_reason(null);
                                pharmacyOrderModel.setCanceled_by(null);
                                pharmacyOrderModel.setAttempt_number(0);
                                pharmacyOrderModel.setRefund_status(0);
                                pharmacyOrderModel.setRefund_amount(null);
                                pharmacyOrderModel.setDiscount_per(0.0f);
                                pharmacyOrderModel.setDiscount_amount(0);
                                pharmacyOrderModel.setDelivery_charges(0);
                                pharmacyOrderModel.setOrder_rating(0);
                                pharmacyOrderModel.setId(documentId);
                                pharmacyOrderModel.setOperation_by(AppUtils.loadFamily(getApplication()).id);

                                try {
                                    // set writes the whole model under documentId and replaces any
                                    // document already stored there.
                                    FirebaseFirestore.getInstance().collection("PharmacyOrders")
                                            .document(documentId)
                                            .set(pharmacyOrderModel)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                                                    // Navigation and the success toast wait for the
                                                    // stored order; a failed write shows its error.
                                                    if (task.isSuccessful()) {
                                                        // Opens PharmacyMain on top of this screen; this
                                                        // activity is not finished here.
                                                        startActivity(new Intent(PharmacyMain_CartImage.this, PharmacyMain.class));
                                                        Toast.makeText(PharmacyMain_CartImage.this, "Order request sent successfully", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                                catch (Exception e)
                                {
                                    // Only exceptions thrown while starting the write reach this
                                    // handler.
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    }
                });
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The exception's string form, which includes its class name, is appended
                        // to the message.
                        Toast.makeText(PharmacyMain_CartImage.this, "Upload Failed -> " + e, Toast.LENGTH_SHORT).show();
                    }
                });
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
        else {
            Toast.makeText(this, "Select an image", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_cart_img);
        confirmButton = findViewById(R.id.confirm_order);

        deliveryAddressView = findViewById(R.id.delivery_address);
        try {
            // Missing extras leave imagePath null, and the confirm button then only shows the
            // "Select an image" toast.
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                if (extras.containsKey("path")) {
                    imagePath = extras.getString("path");
                }
            }
        } catch (Exception e) {
        }

        // LocationService decides whether a fix is available. If none is, it is asked to show its
        // GPS settings dialog, and the coordinates and address stay unset for this activity
        // instance.
        locationTracker = new LocationService(PharmacyMain_CartImage.this);
        if(locationTracker.isLocationAvailable()){
            try {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                geocoder = new Geocoder(this, Locale.getDefault());
                // This asks for at most one address and runs synchronously on this thread. A
                // lookup failure throws IOException, which leaves address null.
                addresses = geocoder.getFromLocation(latitude,longitude,1);
                // the geocoder may find no address for the position
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                    deliveryAddressView.setText(address);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            locationTracker.showGpsSettingsDialog();
        }


        // This runs after the extras are read, as showSelectedImage requires.
        showSelectedImage();
        loadPreferences();

        // Each click starts a new upload and order write, so repeated taps send separate orders.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPrescription();
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.h_main, menu);

        MenuItem search = menu.findItem(R.id.app_bar_camera);

        search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(getApplicationContext(), "Option Clicked", Toast.LENGTH_LONG).show();
                // Returning false leaves the click unconsumed, so after the toast the activity's
                // onOptionsItemSelected is still called for this item.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

}

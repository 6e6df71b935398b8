/*
 * Shared base for patient screens: it holds Firebase handles, permission lists and the option
 * arrays that the picker dialogs show, and it binds EditText fields to those pickers. Each bind
 * method only sets a click listener. The nationality, country, relation, gender and province
 * pickers share the index fields here: a picker resets its index to 0 when it opens, its select
 * listener updates it on each tap, and its done listener reads it to fill the field. setupToolbar
 * and onOptionsItemSelected together give a white back arrow that triggers back navigation.
 */
package com.ralberix.virtualdoc.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasePatientActivity extends AppCompatActivity {
    /**
     * Static, so one Firestore instance and one FirebaseAuth instance are shared by every subclass
     * and are set when the class is first loaded.
     */
    public static FirebaseFirestore firestoreDb = FirebaseFirestore.getInstance();
    public static String[] cameraPermissions = {android.Manifest.permission.CAMERA};
    public static String[] cameraPermissionArray = {android.Manifest.permission.CAMERA};
    /**
     * Request codes that identify requests in their result callbacks; only permissionRequestCode
     * is used in this class.
     */
    public static int overlayRequestCode = 2323;
    public static int permissionRequestCode = 150;
    public static FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * Package-private; ensurePermissions checks and requests all five of these together.
     */
    String[] allPermissions = {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE,
                               android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    public String[] phoneMediaPermissions = {android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO,
                                             android.Manifest.permission.CAMERA};
    public String[] cameraAudioPermissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
    public FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
    /**
     * Option lists shown by the picker dialogs. A picker's stored index points into the matching
     * array, so reordering an array changes which entry a given index selects, and the gender and
     * province tags are that index plus one.
     */
    protected String[] nationalities = {"Pakistani", "Saudi", "Afghani", "Tajiki"};
    protected String[] relations = {"Father", "Mother", "Husband", "Wife", "Son", "Daughter", "Brother", "Sister", "Other"};
    protected String[] genders = {"Male", "Female", "Unknown"};
    protected String[] provinces = {"Sindh", "Baluchistan", "Punjab", "KPK", "Gilgit Baltistan", "AJK"};
    protected String[] countries = {"Pakistan", "Saudi Arabia", "Afghanistan", "Tajikistan"};
    /**
     * Preselected date for the date dialog, refreshed to today on each click.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Current choice for each picker, written by the select listeners and read by the done
     * listeners; a value only means something for the dialog that is open.
     */
    int nationalityIndex;
    int genderIndex;
    int provinceIndex;
    int countryIndex;
    int relationIndex;

    /**
     * Returns false for null or empty input; otherwise the whole text must match Android's email
     * pattern, not just part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true only when every entry in allPermissions is already granted. Otherwise it asks
     * for all of them with code 150 and returns false at once; the user's answer arrives later
     * through the activity's permission result callback, so the caller must continue from there.
     */
    public boolean ensurePermissions(Activity activity) {
        if (EasyPermissions.hasPermissions(activity, allPermissions)) {
            return true;
        }
        EasyPermissions.requestPermissions(activity, "This app need permissions", permissionRequestCode, allPermissions);
        return false;
    }

    protected void bindNationalityPicker(EditText text, Context context) {
        // The picker keeps this activity so its listeners can read the nationalities array and
        // read and write nationalityIndex.
        text.setOnClickListener(new NationalityPicker(this, context, text));
    }

    protected void bindCountryPicker(EditText text, Context context) {
        text.setOnClickListener(new CountryPicker(this, context, text));
    }

    protected void bindRelationPicker(EditText text, Context context) {
        text.setOnClickListener(new RelationPicker(this, context, text));
    }

    protected void bindGenderPicker(EditText text, Context context) {
        text.setOnClickListener(new GenderPicker(this, context, text));
    }

    protected void bindDatePicker(EditText text, Context context) {
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // The dialog opens on today's date every time, whatever date the field already
                // holds.
                selectedYear = c.get(Calendar.YEAR);
                selectedMonth = c.get(Calendar.MONTH);
                selectedDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Writes year-month-day with the zero-based month raised by one
                                // and no zero padding, so month index 0 with day 5 gives a month
                                // part of 1 and a day part of 5.
                                text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    df.parse(year + "-" + monthOfYear + "-" + dayOfMonth);
                                    new Date();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, selectedYear, selectedMonth, selectedDay);
                // Stops the user from choosing any day after the current moment.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
    }

    protected void bindProvincePicker(EditText text, Context context) {
        text.setOnClickListener(new ProvincePicker(this, context, text));
    }

    public void applyWindowFlags() {
        // On KitKat and later, FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // decorations, so content can draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    protected void bindHowDidYouGetDialog(EditText text, Context context) {
        text.setOnClickListener(new HowDidYouGetDialog(this, context, text));
    }

    /**
     * With the back button, it sets the title first, because getTitle is read back and rewrapped
     * in a white span over its full length. It then tints the standard back arrow white with
     * SRC_ATOP. Without the back button, the action bar is hidden entirely.
     */
    public void setupToolbar(String toolbarTitle, boolean showBackButton) {
        if (showBackButton) {
            ActionBar ab = getSupportActionBar();
            ab.setTitle(toolbarTitle);
            ab.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.abc_ic_ab_back_material, null);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            Spannable text = new SpannableString(ab.getTitle());
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
                    text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ab.setTitle(text);
            ab.setHomeAsUpIndicator(upArrow);
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow enabled in setupToolbar; it is mapped to back
        // navigation, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

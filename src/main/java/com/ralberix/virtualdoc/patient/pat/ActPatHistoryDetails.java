/*
 * Shows the details of one appointment, passed in the "Key_Appoinment" extra. onCreate marks the
 * window secure and fills the appointment date. loadTestResults then copies the appointment's
 * medicine, lab and radiology entries into typed lists, and initTabs builds a four-tab pager
 * (Medicine, Lab, Radiology, Comments) from those lists and the doctor's notes. After that,
 * loadDoctorInfo fetches the doctor record asynchronously and fills the name, gender, specialty
 * and photo while a progress indicator shows. The tabs are built before the doctor query starts,
 * so they never wait on the network.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.extras.ProgressHud;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.model.FS_Doctor;
import com.ralberix.virtualdoc.patient.model.LabTestClass;
import com.ralberix.virtualdoc.patient.model.PharmacyClass;
import com.ralberix.virtualdoc.patient.model.RadiologyTestClass;
import com.ralberix.virtualdoc.patient.pat.documents.LabTestFragment;
import com.ralberix.virtualdoc.patient.pat.documents.MedicineFragment;
import com.ralberix.virtualdoc.patient.pat.documents.NotesFragment;
import com.ralberix.virtualdoc.patient.pat.documents.RadiologyFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ActPatHistoryDetails extends BasePatientActivity {
    Context context;
    /**
     * Static, so one value is shared by every instance of this screen and replaced each time
     * onCreate reads the intent.
     */
    public static FS_Appointment appointment;
    ArrayList<PharmacyClass> pharmacyList;
    ArrayList<LabTestClass> labList;
    ArrayList<RadiologyTestClass> radiologyList;
    ImageView profileImage;
    TextView nameView, specialtyView, genderView, dateTimeView;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Captures the activity as context for anonymous listeners and creates the three lists once;
     * loadTestResults clears and refills them.
     */
    public ActPatHistoryDetails() {
        context = this;
        pharmacyList = new ArrayList<PharmacyClass>();
        labList = new ArrayList<LabTestClass>();
        radiologyList = new ArrayList<RadiologyTestClass>();
    }


    /**
     * Tabs 0 to 3 exist only after tabLayout.setupWithViewPager has created them from the adapter,
     * and their positions follow the order in which setupAdapter adds fragments. Calling this any
     * earlier would make getTabAt return null.
     */
    private void setupTabIcons() {

        TextView tabMed = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabMed.setText("Medicine");
        tabMed.setTextColor(getResources().getColor(R.color.white));
        tabMed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(0).setIcon(R.drawable.icon_tab_pharmacy);

        TextView tabLab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabLab.setText("Lab");
        tabLab.setTextColor(getResources().getColor(R.color.white));
        tabLab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(1).setIcon(R.drawable.icon_tab_labtest);

        TextView tabRad = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabRad.setText("Radiology");
        tabRad.setTextColor(getResources().getColor(R.color.white));
        tabRad.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(2).setIcon(R.drawable.icon_tab_radiology);

        TextView tabNote = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabNote.setText("Comments");
        tabNote.setTextColor(getResources().getColor(R.color.white));
        tabNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(3).setIcon(R.drawable.icon_tab_note);
    }


    /**
     * The order of the addFragment calls sets each tab's position and title, and setupTabIcons
     * relies on Medicine, Lab, Radiology and Comments being positions 0 to 3.
     */
    private void setupAdapter(ViewPager viewPager,
                              ArrayList<PharmacyClass> listPharmacy,
                              ArrayList<LabTestClass> listLab,
                              ArrayList<RadiologyTestClass> listRadiology,
                              String notes) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MedicineFragment(listPharmacy), "Medicine");
        adapter.addFragment(new LabTestFragment(listLab), "Lab");
        adapter.addFragment(new RadiologyFragment(listRadiology), "Radiology");
        adapter.addFragment(new NotesFragment(notes), "Comments");
        viewPager.setAdapter(adapter);

    }



    /**
     * Each of the three copies runs in its own try block, so a failure in one list does not stop
     * the others. initTabs runs at the end with whatever was collected.
     */
    private void loadTestResults() {

        try {
            // Clearing first keeps a repeat call from duplicating entries.
            this.pharmacyList.clear();
            for (int i = 0; i < appointment.listPharmacy.size(); i++) {
                // Prefixing "" turns each value into text even when its key is missing, which
                // yields "null" rather than an exception. An exception here, such as from a null
                // listPharmacy, shows the "=Exception=" toast and keeps the entries added so far.
                PharmacyClass obj = new PharmacyClass(
                        "" + appointment.listPharmacy.get(i).get("pharma_id"),
                        "" + appointment.listPharmacy.get(i).get("name"),
                        "" + appointment.listPharmacy.get(i).get("duration"),
                        "" + appointment.listPharmacy.get(i).get("frequency"),
                        "" + appointment.listPharmacy.get(i).get("dosage"));

                this.pharmacyList.add(obj);
            }
        } catch (Exception ex) {
            Toast.makeText(context, "=Exception=", Toast.LENGTH_LONG).show();
        }

        try {
            this.labList.clear();
            for (int i = 0; i < appointment.listLab.size(); i++) {
                // toString() throws on a missing id or name, and the catch below ends this loop
                // without a message. For example, if the second of three lab entries lacks a name,
                // labList keeps only the first.
                LabTestClass obj = new LabTestClass(
                        appointment.listLab.get(i).get("id").toString(),
                        appointment.listLab.get(i).get("name").toString()
                );
                this.labList.add(obj);
            }
        } catch (Exception ex) {

        }

        try {
            this.radiologyList.clear();
            for (int i = 0; i < appointment.listRadio.size(); i++) {

                // Same rule as the lab list: a missing id or name, or a null listRadio, stops the
                // copy and keeps the entries made so far.
                RadiologyTestClass obj = new RadiologyTestClass(
                        appointment.listRadio.get(i).get("id").toString(),
                        appointment.listRadio.get(i).get("name").toString()
                );
                this.radiologyList.add(obj);
            }
        } catch (Exception ex) {

        }

        // appointment.DrNotes becomes the content of the Comments tab.
        initTabs(pharmacyList, labList, radiologyList, appointment.DrNotes);

    }


    /**
     * Only the first doctor in the result is used. The progress indicator is dismissed at the end
     * of this callback, with no doctor found, or when the query fails.
     */
    private void loadDoctorInfo() {
        ProgressHud.showProgress(context, "Please wait", true);

        // Matches the doctor's "id" field, not the Firestore document id, against
        // appointment.doctorId.
        firestoreDb.collection("doctor")
                .whereEqualTo("id", appointment.doctorId)
                .get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        List<FS_Doctor> doctorsList = queryDocumentSnapshots.toObjects(FS_Doctor.class);
                        if (doctorsList.isEmpty()) {
                            ProgressHud.hideProgress();
                            return;
                        }

                        // A gender of true is shown as Male and false as Female.
                        if (doctorsList.get(0).gender) {
                            genderView.setText(Html.fromHtml("<b>Gender: </b> Male"));
                        } else {
                            genderView.setText(Html.fromHtml("<b>Gender: </b> Female"));
                        }

                        nameView.setText(Html.fromHtml("<b>Doctor Name: </b>" + doctorsList.get(0).fullName));
                        // The tvAge view carries the specialty line.
                        specialtyView.setText(Html.fromHtml("<b>Specialty: </b>" + doctorsList.get(0).specialities));

                        // Centre-cropped, half-size thumbnail first, 1000-pixel override and the
                        // general user icon while loading; ImageLoadListener receives the load
                        // result.
                        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(context).load(doctorsList.get(0).imageURL);
                        request.centerCrop();
                        request.thumbnail(0.5f);
                        request.override(1000);
                        request.placeholder(R.drawable.ico_user_general);
                        request.listener(new ImageLoadListener(context));
                        request.into(profileImage);

                        ProgressHud.hideProgress();
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ProgressHud.hideProgress();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


    }


    private void initTabs(
            ArrayList<PharmacyClass> pharmacyList,
            ArrayList<LabTestClass> labList,
            ArrayList<RadiologyTestClass> radiologyList,
            String notes) {

        // The pager gets its adapter before the tab layout is linked to it, so setupWithViewPager
        // can create one tab per page and take each tab's title from getPageTitle.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupAdapter(viewPager, pharmacyList, labList, radiologyList, notes);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window and keeps it off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.act_pat_history_details);
        setupToolbar("Appointment Details", true);

        // Must be non-null: the date line below and loadDoctorInfo read it directly.
        appointment = (FS_Appointment) getIntent().getSerializableExtra("Key_Appoinment");

        profileImage = (ImageView) findViewById(R.id.ivProfile);
        nameView = (TextView) findViewById(R.id.tvName);
        genderView = (TextView) findViewById(R.id.tvGender);
        specialtyView = (TextView) findViewById(R.id.tvAge);
        dateTimeView = (TextView) findViewById(R.id.tvDateTime);
        // AppUtils formats the date and the time of appointment.getCompletedDateTime() separately,
        // and the two parts are joined with a space.
        dateTimeView.setText(Html.fromHtml("<b>Appointment Date: </b>" +
                AppUtils.formatDate(appointment.getCompletedDateTime().getTime()) + " " +
                AppUtils.formatTime(appointment.getCompletedDateTime().getTime())));

        // Runs synchronously and builds the tabs. loadDoctorInfo only starts a query, so the views
        // found above are already assigned when its callback fills them.
        loadTestResults();

        loadDoctorInfo();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow acts as Back; super still handles the item and supplies the
        // return value.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * fragments and titles are parallel lists that addFragment keeps in step. getCount() returns the
     * number of fragments added.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout.setupWithViewPager reads these titles to label the tabs.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance added at that position rather than creating a new one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}

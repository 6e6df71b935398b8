package com.ralberix.virtualdoc.patient.pat.documents;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralberix.virtualdoc.patient.BasePatientFragment;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.extras.ImageLoadListener;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.pat.ActPatDocument;
import com.ralberix.virtualdoc.patient.pat.ActPatHistoryList;
import com.ralberix.virtualdoc.patient.pat.ActPatHome;
import com.ralberix.virtualdoc.patient.pat.ActPatSelectSpeciality;
import com.ralberix.virtualdoc.patient.pat.ActUpcomingAppointments;
import com.ralberix.virtualdoc.patient.pharmacy_u.ActPharmacyOrder;
import com.ralberix.virtualdoc.patient.pharmacy_u.frag.FragPrescribedMedicine;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Home screen for the logged-in patient. Lets them choose among family members whose familyId
 * matches their id, and opens history, pharmacy, scheduling and upcoming appointments.
 */
public class HomeFragment extends BasePatientFragment {
    RelativeLayout membersLayout;
    TextView memberNameView;
    ImageView profileImage;
    LinearLayout requestLabTestLayout, previousAppointmentLayout, scheduleNowLayout, orderPharmacyLayout, upcomingAppointmentsLayout;
    SwipeRefreshLayout refreshLayout;
    List<FS_Patient> members;
    /**
     * Static, so every HomeFragment instance shares it. It holds the dialog's current choice and
     * is reset each time showProfileDialog opens.
     */
    static int selectedIndex;
    private FirebaseFirestore firestore = FirebaseFirestore.f();
    int pendingAction = 0; // 0: schedule, 1: profile, 2: previous docs

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_pat_home, container, false);
        membersLayout = (RelativeLayout) view.findViewById(R.id.rlMembers);
        memberNameView = (TextView) view.findViewById(R.id.tvMemberName);
        profileImage = (ImageView) view.findViewById(R.id.ivProfile);
        ImageView walletImage = (ImageView) view.findViewById(R.id.ivWallet);
        TextView paymentText = (TextView) view.findViewById(R.id.tvPaymentStatus);
        previousAppointmentLayout = (LinearLayout) view.findViewById(R.id.llPreviousAppointment);
        requestLabTestLayout = (LinearLayout) view.findViewById(R.id.llRequestLabTest);
        scheduleNowLayout = (LinearLayout) view.findViewById(R.id.llScheduleNow);
        LinearLayout todaysAppointmentLayout = (LinearLayout) view.findViewById(R.id.llAppointment);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        TextView tvAppDateAndTime = (TextView) view.findViewById(R.id.tvAppDateAndTime);
        TextView tvRemainigDateTime = (TextView) view.findViewById(R.id.tvRemainigDateTime);
        TextView tvRemainigDateTimeText = (TextView) view.findViewById(R.id.tvRemainigDateTimeText);
        orderPharmacyLayout = (LinearLayout) view.findViewById(R.id.llOrderPharmacy);
        upcomingAppointmentsLayout = (LinearLayout) view.findViewById(R.id.llUpcomingAppointments);
        // The host activity must be ActPatHome, otherwise this cast throws ClassCastException.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActPatHome) l()).refreshHome(refreshLayout);
            }
        });
        previousAppointmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(t(),ActPatHistoryList.class));
            }
        });

        orderPharmacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared static cart first so a new pharmacy order starts with no
                // items from an earlier one.
                FragPrescribedMedicine.cartItems.clear();
                startActivity(new Intent(l(),ActPharmacyOrder.class));

            }
        });

        requestLabTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(t(),"This feature is disabled.",Toast.LENGTH_LONG).show();
            }
        });
        scheduleNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is recorded before members are checked. When members is still null,
                // fetchMembers only loads and selects a patient without opening the dialog, so the
                // dialog appears on a later tap.
                pendingAction = 0;
                if(members != null)
                    showProfileDialog();
                else
                    fetchMembers();

            }
        });
        upcomingAppointmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(l(),ActUpcomingAppointments.class));
            }
        });
        membersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as scheduling, but Done then only switches the selected patient.
                pendingAction = 1;
                if(members != null)
                    showProfileDialog();
                else
                    fetchMembers();
            }
        });
        return view;
    }

    @Override
    public void f0(Bundle savedInstanceState) {
        super.f0(savedInstanceState);
    }

    @Override
    public void A0() {
        super.A0();
        // Members are fetched again every time A0 runs, so the list and greeting follow changes to
        // the family.
        reloadMembers();
    }

    private void reloadMembers() {
        fetchMembers();
    }

    /**
     * Loads every patient whose familyId equals the logged-in patient's id. Only a success
     * listener is attached, so a failed load leaves members and the selection as they were.
     */
    private void fetchMembers(){
        FS_Patient self = AppUtils.getLoggedInPatient(l());
        firestore.a("patient").y("familyId", self.id).f()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // With an empty result the old list is kept, or stays null, so the next tap tries
                // to fetch again.
                if(queryDocumentSnapshots.isEmpty())
                    return;
                if(members != null) {
                    // Empties the old list object before the reference is replaced, so anything
                    // still holding the old list sees it empty.
                    members.clear();
                }
                members = queryDocumentSnapshots.toObjects(FS_Patient.class);
                FS_Patient selectedPatient;
                // A saved selection takes precedence. Otherwise the first member becomes selected,
                // e.g. the logged-in patient if they are first in the result.
                if(AppUtils.getSelectedPatient(t()) == null)
                    selectedPatient = members.get(0);
                else
                    selectedPatient = AppUtils.getSelectedPatient(t());
                selectPatient(selectedPatient);
            }
        });
    }

    /**
     * Requires members to be non-null and a saved selected patient, since currentPatient.id is
     * dereferenced. If the saved patient is not in members, index 0 is preselected.
     */
    private void showProfileDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(t());
        builder.o("Select Profile");
        FS_Patient currentPatient = AppUtils.getSelectedPatient(t());
        String[] items = new String[members.size()];
        int selected = 0;
        for(int i=0;i<members.size();i++) {
            items[i] = members.get(i).fullName;
            if(currentPatient.id.equals(members.get(i).id)) {
                selected = i;
            }
        }
        // Reset to the preselected row so that Done without tapping a row uses the current
        // patient, not a choice left from an earlier dialog.
        selectedIndex = selected;
        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.l("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(pendingAction == 0) {
                    // The choice is saved before starting the next screen, which can then read the
                    // newly selected patient.
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                    // Drops the static specialities list so ActPatSelectSpeciality does not reuse
                    // one loaded before this selection.
                    if(ActPatSelectSpeciality.specialities != null)
                        ActPatSelectSpeciality.specialities = null;
                    startActivity(new Intent(t(),ActPatSelectSpeciality.class));
                }
                else if(pendingAction == 1) {
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                }
                else if(pendingAction == 2){
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                    startActivity(new Intent(t(),ActPatDocument.class));
                }
                else
                    return;
                dialog.dismiss();
            }
        });
        builder.i("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.a();
        dialog.show();
    }

    /**
     * Saves the patient as the selected one, puts their name under "Hi" on its own line, and
     * requests patient.imageURL for profileImage with ico_user_general.
     */
    private void selectPatient(FS_Patient patient){
        AppUtils.saveSelectedPatient(t(), patient);
        memberNameView.setText("Hi\n"+patient.fullName);
        c.a.a.a_2 requestCreator = c.a.a.e_2.r(l()).t(patient.imageURL);
        requestCreator.C(new ImageLoadListener(t()));
        requestCreator.N(R.drawable.ico_user_general);
        requestCreator.n(profileImage);
    }

}

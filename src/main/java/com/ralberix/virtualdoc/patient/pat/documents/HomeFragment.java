/*
 * Shows the patient home screen, wires its tiles to other activities, and keeps a list of family
 * members loaded from the Firestore "patient" collection. Each onResume reloads the members, and a
 * successful load selects the saved patient, or the first member if none is saved, through
 * selectPatient. selectPatient saves that patient, asks the host ActPatHome to re-run initViews,
 * and updates the greeting and photo. The schedule and members tiles set pendingAction before the
 * profile dialog opens, and the dialog's Done button reads pendingAction and the static
 * selectedIndex to decide what follows. The host must be an ActPatHome, because both the refresh
 * listener and selectPatient cast to it.
 */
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
import com.ralberix.virtualdoc.patient.model.FS_Family;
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
 * Home screen for the logged-in family. Lets them choose among family members whose familyId
 * matches the saved family's id, and opens history, pharmacy, scheduling and upcoming
 * appointments.
 */
public class HomeFragment extends BasePatientFragment {
    RelativeLayout membersLayout;
    TextView memberNameView;
    ImageView profileImage;
    LinearLayout requestLabTestLayout, previousAppointmentLayout, scheduleNowLayout, orderPharmacyLayout, upcomingAppointmentsLayout;
    SwipeRefreshLayout refreshLayout;
    /**
     * Stays null until the first non-empty query result arrives, and the tile handlers test it to
     * choose between opening the dialog and fetching.
     */
    List<FS_Patient> members;
    /**
     * Static, so every instance shares it. It holds the row picked in the profile dialog and is
     * reset to the current patient's row each time the dialog is built.
     */
    static int selectedIndex;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Must be set before showProfileDialog runs, because only the Done handler reads it.
     */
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
        // Pull-to-refresh is handed to the host ActPatHome along with the layout itself, so this
        // cast fails under any other host activity.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ActPatHome) getActivity()).refreshHome(refreshLayout);
            }
        });
        previousAppointmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),ActPatHistoryList.class));
            }
        });

        orderPharmacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the static cart in FragPrescribedMedicine before the order screen opens,
                // so each pharmacy order starts with no items.
                FragPrescribedMedicine.cartItems.clear();
                startActivity(new Intent(getActivity(),ActPharmacyOrder.class));

            }
        });

        requestLabTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"This feature is disabled.",Toast.LENGTH_LONG).show();
            }
        });
        scheduleNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the members are not loaded yet, fetchMembers selects a patient but does not
                // open the dialog, so the user has to tap again to choose.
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
                startActivity(new Intent(getActivity(),ActUpcomingAppointments.class));
            }
        });
        membersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pendingAction 1, Done only switches the active patient and opens no other
                // screen.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Members are fetched again every time onResume runs, so the list and greeting follow changes to
        // the family.
        reloadMembers();
    }

    private void reloadMembers() {
        fetchMembers();
    }

    /**
     * Loads every patient whose familyId equals the saved family's id. Only a success
     * listener is attached, so a failed load leaves members and the selection as they were.
     */
    private void fetchMembers(){
        // The family's id is the query key, so only patients linked to the saved family are
        // returned.
        FS_Family family = AppUtils.loadFamily(getActivity());
        firestore.collection("patient").whereEqualTo("familyId", family.id).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // An empty result returns early and keeps any earlier list and selection.
                if(queryDocumentSnapshots.isEmpty())
                    return;
                if(members != null) {
                    members.clear();
                }
                // toObjects keeps the query's document order, which is also the order of the rows
                // in the profile dialog.
                members = queryDocumentSnapshots.toObjects(FS_Patient.class);
                FS_Patient selectedPatient;
                // The saved patient is reused as is, without checking that it is among the fetched
                // members. For example, with members A and B and no saved patient, A is chosen and
                // saved.
                if(AppUtils.loadPatient(getContext()) == null)
                    selectedPatient = members.get(0);
                else
                    selectedPatient = AppUtils.loadPatient(getContext());
                selectPatient(selectedPatient);
            }
        });
    }

    /**
     * Needs members to be non-null and a saved patient to exist, because currentPatient.id is
     * dereferenced. Both hold after any successful fetch, since onSuccess sets members and then
     * saves a patient.
     */
    private void showProfileDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Profile");
        FS_Patient currentPatient = AppUtils.loadPatient(getContext());
        String[] items = new String[members.size()];
        // Stays 0 when the saved patient's id matches no member, so the first row is pre-checked.
        int selected = 0;
        for(int i=0;i<members.size();i++) {
            items[i] = members.get(i).fullName;
            if(currentPatient.id.equals(members.get(i).id)) {
                selected = i;
            }
        }
        // Preset so that pressing Done without tapping a row keeps the current patient. For
        // example, with members A, B and C and B saved, row 1 is checked and Done selects B.
        selectedIndex = selected;
        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, and it indexes members directly because
                // items was filled in the same order.
                selectedIndex = which;
            }
        });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(pendingAction == 0) {
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                    // Drops the static specialities list held by ActPatSelectSpeciality before
                    // that screen starts.
                    if(ActPatSelectSpeciality.specialities != null)
                        ActPatSelectSpeciality.specialities = null;
                    startActivity(new Intent(getContext(),ActPatSelectSpeciality.class));
                }
                else if(pendingAction == 1) {
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                }
                else if(pendingAction == 2){
                    FS_Patient patient = members.get(selectedIndex);
                    selectPatient(patient);
                    startActivity(new Intent(getContext(),ActPatDocument.class));
                }
                else
                    return;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The patient is saved before the host's initViews runs, and the greeting and photo are
     * updated afterwards.
     */
    private void selectPatient(FS_Patient patient){
        AppUtils.savePatient(getContext(), patient);
        ((ActPatHome) getActivity()).initViews();
        // The newline puts "Hi" and the member's full name on separate lines.
        memberNameView.setText("Hi\n"+patient.fullName);
        // Glide loads imageURL into the profile image and shows the generic user icon until the
        // load finishes, while ImageLoadListener receives the load callbacks.
        com.bumptech.glide.RequestBuilder requestCreator = com.bumptech.glide.Glide.with(getActivity()).load(patient.imageURL);
        requestCreator.listener(new ImageLoadListener(getContext()));
        requestCreator.placeholder(R.drawable.ico_user_general);
        requestCreator.into(profileImage);
    }

}

/*
 * Lists the patient's completed appointments with the medicines prescribed at each, and lets the
 * patient tick medicines into a static cart. loadAppointments queries appointment documents that
 * are completed and belong to the patient, and binds each to a DoctorViewHolder whose container
 * gets one inflated row per listPharmacy entry. Tapping a row's check icon adds that medicine's
 * map to cartItems or removes it. The add-to-cart button opens ActCart only when cartItems is
 * non-empty, and onDestroyView stops the live query that loadAppointments started.
 */
package com.ralberix.virtualdoc.patient.pharmacy_u.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.BasePatientFragment;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Appointment;
import com.ralberix.virtualdoc.patient.pharmacy_u.ActCart;
import com.ralberix.virtualdoc.patient.pharmacy_u.adapter.DoctorViewHolder;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.Map;

public class FragPrescribedMedicine extends BasePatientFragment {

    private FirestoreRecyclerAdapter appointmentsAdapter;
    RecyclerView appointmentsRecyclerView;
    Button addToCartButton;
    /**
     * Static, so selections outlive this fragment's views and instances within the process; each
     * entry is a listPharmacy map carrying the appointment_id and patient_id keys.
     */
    public static ArrayList<Map<String,Object>> cartItems=new ArrayList<>();

    private void loadAppointments() {
        // Two equality filters and no ordering, so appointments appear in the order Firestore
        // returns them.
        Query query = firestoreDb.collection("appointment").whereEqualTo("isCompleted", Boolean.TRUE).whereEqualTo("patientId", AppUtils.loadPatient(getContext()).id);

        com.firebase.ui.firestore.FirestoreRecyclerOptions.Builder builder = new com.firebase.ui.firestore.FirestoreRecyclerOptions.Builder();
        builder.setQuery(query, FS_Appointment.class);
        com.firebase.ui.firestore.FirestoreRecyclerOptions options = builder.build();

        appointmentsAdapter = new FirestoreRecyclerAdapter<FS_Appointment, DoctorViewHolder>(options) {
            @Override
            protected void onBindViewHolder(final DoctorViewHolder doctorViewHolder, int i, final FS_Appointment appointment) {
            try {
                // a recycled holder still carries the rows of its previous appointment
                doctorViewHolder.container.removeAllViews();
                // The formatted completion time is parsed as HTML, so any markup in it is rendered
                // rather than shown as text.
                doctorViewHolder.appointmentDateTime.setText(Html.fromHtml(""+AppUtils.formatDateTime(appointment.getCompletedDateTime())));
                doctorViewHolder.doctorName.setText(appointment.doctorName);
                doctorViewHolder.doctorSpecialty.setText(appointment.doctorSpecialty);

                for (int f = 0; f < appointment.listPharmacy.size(); f++) {
                    // Inflated with no root; the row gets its layout params when added to the
                    // container below.
                    View prescribedMedicineView = LayoutInflater.from(FragPrescribedMedicine.this.getContext()).inflate(R.layout.item_prescribe_medicine_list, null);
                    TextView medicineName = prescribedMedicineView.findViewById(R.id.medicine_name);
                    // String concatenation turns a missing name into the text "null" instead of
                    // throwing.
                    medicineName.setText(""+appointment.listPharmacy.get(f).get("name"));
                    final ImageView checkView=prescribedMedicineView.findViewById(R.id.btn_chk_state);
                    // A medicine already in the cart shows as chosen when its row is bound again,
                    // and its map carries the ids the cart entry was stored with.
                    Map<String,Object> medicine = appointment.listPharmacy.get(f);
                    medicine.put("appointment_id",appointment.id);
                    medicine.put("patient_id",appointment.patientId);
                    // List.contains compares maps by their entries, so a map from a new snapshot
                    // matches a cart entry with the same name, ids and other fields, even as a
                    // different object.
                    if (cartItems.contains(medicine)) {
                        checkView.setImageResource(R.drawable.chk_offf);
                    }
                    // Copied into a final local so the click listener can capture this row's
                    // position.
                    final int index=f;
                    checkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's selection is read back from the
                            // drawable's shared constant state. Showing chk_offf means the item is
                            // in the cart.
                            if (checkView.getDrawable().getConstantState() == FragPrescribedMedicine.this.getContext().getResources().getDrawable(R.drawable.chk_offf).getConstantState())
                            {
                                checkView.setImageResource(R.drawable.chk_on);
                                // The map at index already carries the ids added during binding,
                                // so it equals the stored entry and removes the first match.
                                cartItems.remove(appointment.listPharmacy.get(index));
                            }
                            else if (checkView.getDrawable().getConstantState() == FragPrescribedMedicine.this.getContext().getResources().getDrawable(R.drawable.chk_on).getConstantState())
                            {
                                checkView.setImageResource(R.drawable.chk_offf);
                                Map<String,Object> selected = appointment.listPharmacy.get(index);
                                selected.put("appointment_id",appointment.id);
                                selected.put("patient_id",appointment.patientId);
                                // The listPharmacy map instance itself is stored in the cart, with
                                // its ids set.
                                cartItems.add(selected);
                            }
                        }
                    });
                    doctorViewHolder.container.addView(prescribedMedicineView);
                }

                // With no prescriptions the container gets a single placeholder row.
                if (appointment.listPharmacy.size() == 0) {
                    View prescribedMedicineView = LayoutInflater.from(FragPrescribedMedicine.this.getContext()).inflate(R.layout.item_no_prescribe_medicine, null);
                    TextView medicineName = prescribedMedicineView.findViewById(R.id.medicine_name);
                    medicineName.setText("No prescribed medicines.");
                    doctorViewHolder.container.addView(prescribedMedicineView);
                }
            }
            catch (Exception e)
            {
                // rows with malformed data are left partly bound
            }

            }

            @Override
            public void onError(FirebaseFirestoreException e) {
            }

            @Override
            public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescribe_medicine, parent, false);
                return new DoctorViewHolder(view);
            }
        };
        appointmentsAdapter.notifyDataSetChanged();
        appointmentsRecyclerView.setAdapter(appointmentsAdapter);
        appointmentsAdapter.startListening();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_prescribed_medicine, container, false);
        appointmentsRecyclerView = root.findViewById(R.id.rv);
        addToCartButton = root.findViewById(R.id.btAddtoCart);

        LinearLayoutManager llm = new LinearLayoutManager(getContext().getApplicationContext());
        appointmentsRecyclerView.setLayoutManager(llm);
        appointmentsRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart only shows a toast; otherwise ActCart is opened with an Intent
                // that carries no extras.
                if (cartItems.size() == 0)
                {
                    Toast.makeText(getActivity(), "Cart is empty.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(getActivity(), ActCart.class);

                    startActivity(intent);
                }
            }
        });

        // Runs after the RecyclerView is configured, because loadAppointments sets the adapter on
        // it.
        loadAppointments();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The live query ends with its view; a view made again starts its own.
        appointmentsAdapter.stopListening();
    }
}

/*
 * Shows the current patient's prescribed medicines and lets them send the checked ones to the cart
 * screen. Each time the view is created, the stored cart is reset to "0". loadPrescriptions then
 * queries the patient's appointments in Firestore and flattens each appointment's listPharmacy
 * entries into rows for MedicineListAdapter. The adapter writes the selection to the same
 * "list_cart_items" preference that the process button later reads and forwards to
 * PharmacyMain_Cart.
 */
package com.ralberix.virtualdoc.patient.pharmacy.orders;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.pharmacy.OrderCart.PharmacyMain_Cart;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicineListFragment extends Fragment {

    ListView medicineListView;

    MedicineListAdapter medicineAdapter;

    Button processButton;

    public MedicineListFragment() {
    }

    /**
     * Row data shared by every adapter built from it: one map per prescribed medicine, each also
     * tagged with its appointment date, appointment id and patient id.
     */
    ArrayList<HashMap<String, String>> medicines = new ArrayList<HashMap<String, String>>();
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_medicine_list, container, false);

        medicineListView = (ListView) rootView.findViewById(R.id.med_list_view);
        processButton =(Button) rootView.findViewById(R.id.btn_process);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pharmacy_module", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();

        // "0" marks an empty cart
        mEditor.putString("list_cart_items","0");
        // The reset runs before the query, so a new view starts with no selection left from an
        // earlier one. apply updates the in-memory preferences at once and writes to disk later.
        mEditor.apply();

        loadPrescriptions();

        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pharmacy_module", Context.MODE_PRIVATE);
                // Reads the JSON the adapter stored; "0", which is also the default when nothing
                // is stored, stops here with a toast.
                String list_cart_items = sharedPreferences.getString("list_cart_items","0");
                if(list_cart_items.equalsIgnoreCase("0")) {
                    Toast.makeText(getActivity(), "Cart is empty", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent cart = new Intent(getActivity(), PharmacyMain_Cart.class);
                // The cart screen receives the JSON array text itself, not a parsed list.
                cart.putExtra("list_cart_items", list_cart_items);
                startActivity(cart);
            }
        });
        return rootView;
    }

    public void loadPrescriptions() {

        // Matches appointments by the stored patient's id and orders them newest first by
        // completedDateTime.
        FirebaseFirestore.getInstance()
                .collection("appointment")
                .whereEqualTo("patientId", AppUtils.loadPatient(getContext()).id)
                .orderBy("completedDateTime", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot appointments_snap) {
                        // a view created again lists the prescriptions afresh, not after the old rows
                        medicines.clear();
                        // Each appointment document contributes one row per element of its
                        // listPharmacy array.
                        for (int i = 0; i < appointments_snap.size(); i++) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) appointments_snap.getDocuments().get(i).get("listPharmacy");
                            try{
                                // The document's data map is wrapped in a JSONObject so
                                // listPharmacy can be walked with JSON getters. getString throws
                                // when an entry lacks a key, and the catch below then skips the
                                // rest of that appointment, including its setAdapter call.
                                JSONObject obj = new JSONObject(appointments_snap.getDocuments().get(i).getData());
                                JSONArray m_jArry = obj.getJSONArray("listPharmacy");
                                for (int l = 0; l < m_jArry.length(); l++) {
                                    // Concatenating with "" turns a missing completedDateTime into
                                    // the text "null" instead of throwing.
                                    String date = "" + appointments_snap.getDocuments().get(i).getData().get("completedDateTime");
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", m_jArry.getJSONObject(l).getString("name"));
                                    map.put("pharma_id", m_jArry.getJSONObject(l).getString("pharma_id"));
                                    map.put("prescirbed_date", String.valueOf(date));
                                    map.put("frequency", m_jArry.getJSONObject(l).getString("frequency"));
                                    map.put("dosage", m_jArry.getJSONObject(l).getString("dosage"));
                                    map.put("type", m_jArry.getJSONObject(l).getString("type"));
                                    map.put("duration", m_jArry.getJSONObject(l).getString("duration"));
                                    map.put("appointment_id", String.valueOf(appointments_snap.getDocuments().get(i).getData().get("id")));
                                    map.put("patient_id", AppUtils.loadPatient(getContext()).id);
                                    medicines.add(map);
                                    // Every adapter wraps the same medicines list, so whichever
                                    // one is set last shows all rows added so far. For example,
                                    // after two appointments with 2 and 3 medicines, the list
                                    // shows 5 rows.
                                    medicineAdapter = new MedicineListAdapter(getActivity(), medicines);
                                }
                            // A new adapter is attached once per appointment, which redraws the
                            // list without a separate notifyDataSetChanged call.
                            medicineListView.setAdapter(medicineAdapter);
                            } catch (Exception ex) {

                            }
                        }
                    }
                });
    }
}

/*
 * Shows medicines in a ListView through PharmacyAdapter. The list-taking constructor puts the list
 * in the arguments bundle under "medicines", and onCreate reads it back from there rather than
 * from the field. This keeps the data after the framework rebuilds the fragment through the empty
 * constructor. onViewCreated binds the adapter once the layout exists.
 */
package com.ralberix.virtualdoc.patient.pat.documents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.adapter.PharmacyAdapter;
import com.ralberix.virtualdoc.patient.model.PharmacyClass;

import java.util.ArrayList;

public class MedicineFragment extends Fragment {
    ListView listView;
    PharmacyAdapter adapter;
    ArrayList<PharmacyClass> medicines;

    /**
     * Used by the framework on recreation, and the previously set arguments are restored before
     * onCreate runs.
     */
    public MedicineFragment() {
    }

    public MedicineFragment(ArrayList<PharmacyClass> medicines) {
        this.medicines = medicines;
        Bundle arguments = new Bundle();
        arguments.putSerializable("medicines", medicines);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pat_medicine, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails if no arguments bundle was set, and the cast assumes the constructor stored an
        // ArrayList of PharmacyClass under this key.
        medicines = (ArrayList<PharmacyClass>) getArguments().getSerializable("medicines");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv);
        adapter = new PharmacyAdapter(getContext(),medicines);
        listView.setAdapter(adapter);
    }
}

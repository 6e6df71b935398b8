/*
 * Shows lab tests in a ListView through LabTestAdapter. The list-taking constructor also stores
 * the list in the arguments bundle under "labTests", and onCreate reads it back from there.
 * Reading from the bundle lets the list survive when the framework recreates the fragment through
 * the empty constructor. onViewCreated then binds the adapter to the layout's list.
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
import com.ralberix.virtualdoc.patient.adapter.LabTestAdapter;
import com.ralberix.virtualdoc.patient.model.LabTestClass;

import java.util.ArrayList;

public class LabTestFragment extends Fragment {
    ArrayList<LabTestClass> labTests;
    ListView listView;
    LabTestAdapter adapter;

    /**
     * The framework calls this when it recreates the fragment and restores the saved arguments
     * itself.
     */
    public LabTestFragment() {
    }

    public LabTestFragment(ArrayList<LabTestClass> labTests) {
        this.labTests = labTests;
        Bundle arguments = new Bundle();
        arguments.putSerializable("labTests", labTests);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pat_lab,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, and the unchecked cast relies on the constructor
        // having stored an ArrayList of LabTestClass.
        labTests = (ArrayList<LabTestClass>) getArguments().getSerializable("labTests");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv);
        adapter = new LabTestAdapter(getContext(),labTests);
        listView.setAdapter(adapter);
    }
}

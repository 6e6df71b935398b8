/*
 * Shows radiology tests in a ListView through RadiologyTestAdapter. The constructor stores the
 * list in the arguments under "radiologyTests", and onCreate restores it from there. Although
 * onCreate appears after onViewCreated in the source, the lifecycle still runs onCreate first, so
 * the list is set before the adapter is built.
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
import com.ralberix.virtualdoc.patient.adapter.RadiologyTestAdapter;
import com.ralberix.virtualdoc.patient.model.RadiologyTestClass;

import java.util.ArrayList;

public class RadiologyFragment extends Fragment {
    ArrayList<RadiologyTestClass> radiologyTests;

    /**
     * Needed by the framework to recreate the fragment, with the stored arguments restored on its
     * behalf.
     */
    public RadiologyFragment() {
    }

    public RadiologyFragment(ArrayList<RadiologyTestClass> radiologyTests) {
        this.radiologyTests = radiologyTests;
        Bundle arguments = new Bundle();
        arguments.putSerializable("radiologyTests", radiologyTests);
        setArguments(arguments);
    }

    ListView listView;
    RadiologyTestAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_lab,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv);
        // Relies on onCreate having already loaded radiologyTests from the arguments.
        adapter = new RadiologyTestAdapter(getContext(),radiologyTests);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails without an arguments bundle, and the unchecked cast expects the ArrayList of
        // RadiologyTestClass written by the constructor.
        radiologyTests = (ArrayList<RadiologyTestClass>) getArguments().getSerializable("radiologyTests");
    }
}

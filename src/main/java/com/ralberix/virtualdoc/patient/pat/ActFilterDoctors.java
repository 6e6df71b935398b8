/*
 * Collects one doctor search criterion and hands it back to the caller with result code 2.
 * "KeySearch" holds either a speciality index as text or a typed name, and "KeyIsName" says which.
 * Specialities are fetched from the "DrSpecialities" collection into a static list that feeds both
 * the list view and a spinner whose first row is a hint. Picking a spinner row clears the name,
 * typing a name resets the spinner, and the search button prefers a chosen speciality over a name;
 * tapping a list row returns at once.
 */
package com.ralberix.virtualdoc.patient.pat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.adapter.DrSpecialityAdapter;
import com.ralberix.virtualdoc.patient.extras.HintSpinnerAdapter;
import com.ralberix.virtualdoc.patient.model.DrSpecialityClass;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ActFilterDoctors extends BasePatientActivity {

    ListView specialityList;
    TextInputLayout nameInput;
    Spinner specialitySpinner;

    Button searchButton;

    private Context context = this;

    /**
     * -1 means no speciality is chosen; otherwise it is a zero-based index into specialities,
     * found as the spinner position minus the hint row.
     */
    int selectedSpecialityIndex = -1;
    DrSpecialityAdapter specialityAdapter;

    /**
     * Shared by every instance of this screen: once filled it is reused without another query, and
     * it stays null after an empty result, so the next open queries again.
     */
    public static List<DrSpecialityClass> specialities = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 turns off the exit animation, as every other exit from this screen does.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_filter_doctors);

        specialityList = findViewById(R.id.lv);
        nameInput = findViewById(R.id.tilDoctorName);
        specialitySpinner = findViewById(R.id.spDrSpeciality);

        loadSpecialities();

        searchButton = findViewById(R.id.btSearch);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen speciality wins even when a name is typed, though typing a name
                // normally resets this index to -1.
                if (selectedSpecialityIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("KeySearch", selectedSpecialityIndex + "");
                    intent.putExtra("KeyIsName", false);
                    setResult(2, intent);
                } else if (nameInput.getEditText().getText().toString().length() != 0) {
                    String name = nameInput.getEditText().getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("KeySearch", name);
                    intent.putExtra("KeyIsName", true);
                    setResult(2, intent);
                } else {
                    Toast.makeText(context, "please select name or speciality", Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                overridePendingTransition(0, 0);
            }
        });

        specialityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position is returned as is, while spinner positions are reduced by one
                // for the hint row.
                intent.putExtra("KeySearch", position + "");
                intent.putExtra("KeyIsName", false);
                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        nameInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Repopulating sets a new adapter, which puts the spinner back at position 0. When
                // the spinner listener clears the name, the length is 0, so that change does not
                // come back here.
                if (charSequence.length() != 0) {
                    populateSpinner();
                    selectedSpecialityIndex = -1;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void loadSpecialities() {
        if (specialities == null) {
            firestoreDb.collection("DrSpecialities").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    // Only success is handled. On an empty collection a toast is shown and the
                    // list and spinner keep no adapter from this query.
                    if(snapshots.isEmpty()) Toast.makeText(context, "Empty", Toast.LENGTH_SHORT).show();
                    else {
                        specialities = snapshots.toObjects(DrSpecialityClass.class);
                        specialityAdapter = new DrSpecialityAdapter(context, specialities);
                        specialityList.setAdapter(specialityAdapter);
                        populateSpinner();
                    }
                }
            });
        } else {
            specialityAdapter = new DrSpecialityAdapter(context, specialities);
            specialityList.setAdapter(specialityAdapter);
            populateSpinner();
        }
    }

    /**
     * Builds the spinner from the speciality names. If specialities is still null, the size call
     * throws, the inner catch shows "Error 1", and the empty branch fills the spinner from
     * emptyArray and disables it.
     */
    private void populateSpinner() {
        try {
            List<String> list = new ArrayList<>();
            try {
                for (int i = 0; i < specialities.size(); i++)
                    list.add(specialities.get(i).getName());
            } catch (Exception e) {
                Toast.makeText(context, "Error 1", Toast.LENGTH_SHORT).show();
            }
            ArrayAdapter spinnerArrayAdapter;
            if (list.size() != 0) {
                String[] items = new String[list.size()];
                items = list.toArray(items);
                spinnerArrayAdapter = new ArrayAdapter(context, R.layout.spinner_item, items);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                specialitySpinner.setAdapter(new HintSpinnerAdapter(spinnerArrayAdapter, R.layout.sp_title_location, context));
                specialitySpinner.setEnabled(true);
                specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        // Position 0 is the hint row, so it neither clears the name nor changes
                        // the index; for example, row 3 gives index 2.
                        if (position != 0) {
                            nameInput.getEditText().setText("");
                            selectedSpecialityIndex = position - 1;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        selectedSpecialityIndex = -1;
                    }
                });
            } else {
                spinnerArrayAdapter = ArrayAdapter.createFromResource(context, R.array.emptyArray, android.R.layout.simple_spinner_item);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                specialitySpinner.setAdapter(spinnerArrayAdapter);
                specialitySpinner.setSelection(0);
                specialitySpinner.setEnabled(false);
            }
        } catch (Exception e) {
        }
    }

}

/*
 * Shows a physician's notes as formatted text. The string travels through the arguments bundle
 * under "notes", so it is restored after the framework recreates the fragment. onViewCreated wraps
 * it in a fixed label and renders the result with Html.fromHtml.
 */
package com.ralberix.virtualdoc.patient.pat.documents;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralberix.virtualdoc.patient.R;

public class NotesFragment extends Fragment {
    String notes;
    TextView notesView;
    public NotesFragment() {
    }

    public NotesFragment(String notes) {
        this.notes = notes;
        Bundle arguments = new Bundle();
        arguments.putString("notes", notes);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pat_notes,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the text back from the arguments, so it requires that a bundle was set.
        notes = getArguments().getString("notes");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notesView = (TextView) view.findViewById(R.id.tvNotes);
       // The notes are placed inside bold tags after a label and two line breaks, so any markup
       // inside them is also interpreted. A null value shows as the text "null".
       notesView.setText(Html.fromHtml("Physician Comments:<br><br><b>"+notes+"</b>"));
    }
}

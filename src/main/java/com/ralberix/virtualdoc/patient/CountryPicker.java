package com.ralberix.virtualdoc.patient;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * <p>A View.OnClickListener used to show dialog consisting of several options for country.</p>
 * <p>The selected option will be set in the EditText which triggers the listener on click.</p>
 */
class CountryPicker implements View.OnClickListener{

    final BasePatientActivity activity;
    final Context context;
    final EditText text;
    CountryPicker(BasePatientActivity activity, Context context, EditText text) {
        this.activity = activity;
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose Country");
        // Reset to 0 so the index matches the preselected first row. Without this, Done would use
        // a choice left over from an earlier opening of any country field.
        activity.countryIndex = 0;
        // Rows come from the activity's array, so the rows and the stored index share one order.
        builder.setSingleChoiceItems(activity.countries,
                0,
                new CountrySelectListener(this));
        builder.setPositiveButton("Done", new CountryDoneListener(this));
        // Cancel only closes the dialog, and the field keeps its previous text.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }
}

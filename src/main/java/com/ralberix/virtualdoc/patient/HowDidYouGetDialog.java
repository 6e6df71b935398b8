/*
 * Shows a dialog asking how the user got the app, with four radio options and a free-text field
 * for the fourth. The OK press goes to HowDidYouGetOkListener, which copies the chosen answer into
 * the bound EditText. The radio buttons and text field come from the inflated layout and are
 * passed to that listener, so both work on the same view instances.
 */
package com.ralberix.virtualdoc.patient;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

class HowDidYouGetDialog implements View.OnClickListener{

    final Context context;
    final EditText text;
    HowDidYouGetDialog(BasePatientActivity activity, Context context, EditText text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an Option");
        // Touching outside the dialog or pressing back does not close it; only the OK and Cancel
        // buttons do.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new layout is inflated on each click, so choices made in an earlier opening are not
        // kept.
        final View dialogLayout = inflater.inflate(R.layout.how_did_you_get, null);

        final EditText etOthersInput = (EditText) dialogLayout.findViewById(R.id.etOthers);
        LinearLayout llOthers = (LinearLayout) dialogLayout.findViewById(R.id.llOthers);


        RadioButton rb1 = (RadioButton) dialogLayout.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) dialogLayout.findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) dialogLayout.findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) dialogLayout.findViewById(R.id.rb4);

        // The free-text field is only shown while the "other" option is checked
        rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llOthers.setVisibility(View.VISIBLE);
                } else {
                    llOthers.setVisibility(View.GONE);
                }
            }
        });
        builder.setView(dialogLayout);
        // The listener gets this object to reach text and context, plus the four buttons and the
        // free-text field it reads.
        builder.setPositiveButton(android.R.string.ok, new HowDidYouGetOkListener(this, rb1, rb2, rb3, rb4, etOthersInput));
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }
}

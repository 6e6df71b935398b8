/*
 * Writes the label of the first checked radio button into the bound EditText and closes the
 * dialog; for the fourth option it writes the typed text instead. The field named dialog is the
 * HowDidYouGetDialog, while the onClick parameter of the same name is the Android dialog.
 */
package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

class HowDidYouGetOkListener implements DialogInterface.OnClickListener {
        final HowDidYouGetDialog dialog;
        final RadioButton radio1;
        final RadioButton radio2;
        final RadioButton radio3;
        final RadioButton radio4;
        final EditText othersInput;

        HowDidYouGetOkListener(HowDidYouGetDialog dialog, RadioButton radio1, RadioButton radio2, RadioButton radio3, RadioButton radio4, EditText othersInput) {
            this.dialog = dialog;
            this.radio1 = radio1;
            this.radio2 = radio2;
            this.radio3 = radio3;
            this.radio4 = radio4;
            this.othersInput = othersInput;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            if (radio1.isChecked()) {
                this.dialog.text.setText(radio1.getText().toString());
            } else if (radio2.isChecked()) {
                this.dialog.text.setText(radio2.getText().toString());
            } else if (radio3.isChecked()) {
                this.dialog.text.setText(radio3.getText().toString());
            } else if (radio4.isChecked()) {
                // An empty free-text answer shows a toast, clears the field and returns before
                // dismiss is reached.
                if (othersInput.getText().toString().length() == 0) {
                    Toast.makeText(this.dialog.context, "Please enter how did you get the app.", Toast.LENGTH_LONG).show();
                    this.dialog.text.setText("");
                    return;
                }
                this.dialog.text.setText(othersInput.getText().toString());
            } else {
                return;
            }
            dialog.dismiss();
        }
    }

package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class NationalityDoneListener implements DialogInterface.OnClickListener{
    /**
     * <p>This implementation writes the selected nationality
     * into the picker's EditText and closes the dialog.
     *
     * @see DialogInterface.OnClickListener
     */

    final NationalityPicker picker;
    NationalityDoneListener(NationalityPicker picker) {
        this.picker = picker;
    }

    /**
     * Uses the index last stored by the select listener. It is 0 when Done is pressed without a
     * tap, which gives the first nationality.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.text.setText(picker.activity.nationalities[picker.activity.nationalityIndex]);
        dialog.dismiss();
    }
}

package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class GenderDoneListener implements DialogInterface.OnClickListener{
    /**
     * <p>This implementation writes the selected gender into the picker's
     * EditText, tags it with the one-based index and closes the dialog.
     *
     * @see DialogInterface.OnClickListener
     */

    final GenderPicker picker;
    GenderDoneListener(GenderPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.text.setText(picker.activity.genders[picker.activity.genderIndex]);
        // The tag is one-based, following the order of genders: Male 1, Female 2, Unknown 3. With
        // no tap, Done gives Male and 1.
        picker.text.setTag(picker.activity.genderIndex+1);
        dialog.dismiss();
    }
}

package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class ProvinceDoneListener implements DialogInterface.OnClickListener{
    /**
     * <p>This implementation writes the selected province into the picker's
     * EditText, tags it with the one-based index and closes the dialog.
     *
     * @see DialogInterface.OnClickListener
     */

    final ProvincePicker picker;
    ProvinceDoneListener(ProvincePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.text.setText(picker.activity.provinces[picker.activity.provinceIndex]);
        // The tag is one-based, following the order of provinces: Sindh 1 through AJK 6. With no
        // tap, Done gives Sindh and 1.
        picker.text.setTag(picker.activity.provinceIndex+1);
        dialog.dismiss();
    }
}

package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class RelationDoneListener implements DialogInterface.OnClickListener{
    /**
     * <p>This implementation writes the selected relation
     * into the picker's EditText and closes the dialog.
     *
     * @see DialogInterface.OnClickListener
     */

    final RelationPicker picker;
    RelationDoneListener(RelationPicker picker) {
        this.picker = picker;
    }

    /**
     * Uses the index last stored by the select listener. It is 0 when Done is pressed without a
     * tap, which gives Father.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.text.setText(picker.activity.relations[picker.activity.relationIndex]);
        dialog.dismiss();
    }
}

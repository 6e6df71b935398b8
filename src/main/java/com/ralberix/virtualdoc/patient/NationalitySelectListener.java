package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class NationalitySelectListener implements DialogInterface.OnClickListener {
    /**
     * <p>This implementation is used to store the selected
     * nationality's index in the NationalityPicker's activity.
     *
     * @see DialogInterface.OnClickListener
     */

    final NationalityPicker picker;

    NationalitySelectListener(NationalityPicker picker) {
        this.picker = picker;
    }

    /**
     * which is the row position in nationalities. The field text is changed only later, by the
     * Done listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.activity.nationalityIndex = which;
    }
}

package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class GenderSelectListener implements DialogInterface.OnClickListener {
        /**
         * <p>This implementation is used to store the selected
         * gender's index in the GenderPicker's activity.
         *
         * @see DialogInterface.OnClickListener
         */

        final GenderPicker picker;

        GenderSelectListener(GenderPicker picker) {
            this.picker = picker;
        }

        /**
         * which is the row position in genders. The field text is changed only later, by the Done
         * listener.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            picker.activity.genderIndex = which;
        }
    }

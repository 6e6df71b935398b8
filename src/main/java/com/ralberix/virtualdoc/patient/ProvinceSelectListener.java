package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class ProvinceSelectListener implements DialogInterface.OnClickListener {
        /**
         * <p>This implementation is used to store the selected
         * province's index in the ProvincePicker's activity.
         *
         * @see DialogInterface.OnClickListener
         */

        final ProvincePicker picker;

        ProvinceSelectListener(ProvincePicker picker) {
            this.picker = picker;
        }

        /**
         * which is the row position in provinces. The field text and tag are changed only later,
         * by the Done listener.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            picker.activity.provinceIndex = which;
        }
    }

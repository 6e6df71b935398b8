package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class CountrySelectListener implements DialogInterface.OnClickListener {
        /**
         * <p>This implementation is used to store the selected
         * country's index in the CountryPicker's activity.
         *
         * @see DialogInterface.OnClickListener
         */

        final CountryPicker picker;
        CountrySelectListener(CountryPicker picker) {
            this.picker = picker;
        }
        /**
         * which is the row position in countries. The field text is changed only later, by the
         * Done listener.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            picker.activity.countryIndex = which;
        }
    }

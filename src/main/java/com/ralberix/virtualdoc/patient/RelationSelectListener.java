package com.ralberix.virtualdoc.patient;

import android.content.DialogInterface;

class RelationSelectListener implements DialogInterface.OnClickListener {
        /**
         * <p>This implementation is used to store the selected
         * relation's index in the RelationPicker's activity.
         *
         * @see DialogInterface.OnClickListener
         */

        final RelationPicker picker;
        RelationSelectListener(RelationPicker picker) {
            this.picker = picker;
        }
        /**
         * which is the row position in relations. The field text is changed only later, by the
         * Done listener.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            picker.activity.relationIndex = which;
        }
    }

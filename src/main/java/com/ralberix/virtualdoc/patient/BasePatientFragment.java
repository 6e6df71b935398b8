/*
 * Gives every fragment subclass a Firestore handle, obtained when the fragment is constructed.
 */
package com.ralberix.virtualdoc.patient;

import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.FirebaseFirestore;

public class BasePatientFragment extends Fragment {
    protected FirebaseFirestore firestoreDb = FirebaseFirestore.getInstance();
}

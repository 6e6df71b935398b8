/*
 * Shows the signed-in patient's laboratory documents as a grid of images and starts the flow for
 * adding a new one. A Firestore query on the "document" collection, filtered by the patient's id
 * and the category "Laboratory", fills two parallel lists: the "name" strings and the mapped
 * FS_Document objects, at matching indices. LabGridAdapter treats each name as a Firebase Storage
 * path, fetches its download URL and loads the image with Glide. Tapping a cell opens the detail
 * screen for that index, and execute() re-runs the query.
 */
package com.ralberix.virtualdoc.patient.pat.documents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.ralberix.virtualdoc.patient.BasePatientActivity;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.extras.AppUtils;
import com.ralberix.virtualdoc.patient.model.FS_Document;
import com.ralberix.virtualdoc.patient.pat.ActPatDocument;
import com.ralberix.virtualdoc.patient.pat.ActPatDocumentDetailed;
import com.ralberix.virtualdoc.patient.pat.SimpleCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Implementing SimpleCallback gives a holder of this fragment a way to refresh the grid by calling
 * execute().
 */
public class LabDocumentFragment extends Fragment implements SimpleCallback {

    FloatingActionButton addButton;
    /**
     * Static, so every instance of this class shares it; it holds the grid of whichever instance
     * last ran onViewCreated, and the query callback sets its adapter through it.
     */
    public static GridView gridView;
    /**
     * Parallel to labDocuments: index i in both comes from the same snapshot. The adapter is
     * handed this same list object, not a copy, so clearing it also empties the adapter's data.
     */
    ArrayList<String> labNames = new ArrayList<>();
    ArrayList<FS_Document> labDocuments = new ArrayList<>();
    FirebaseFirestore db;

    /**
     * Only the Firestore handle is set here; the query waits until onCreateView, where
     * getActivity() can supply the patient.
     */
    public LabDocumentFragment() {
        // Required empty public constructor
        db = FirebaseFirestore.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The query starts before inflation and before gridView is assigned. gridView is only
        // touched in the asynchronous completion callback, and if it is still null there,
        // setAdapter throws and the catch shows a toast.
        loadDocuments();

        return inflater.inflate(R.layout.fragment_pat_doc_lab, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        addButton = (FloatingActionButton) v.findViewById(R.id.fabAdd);
        gridView = (GridView) v.findViewById(R.id.gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid shows one placeholder cell when there are no documents
                if (position >= labNames.size() || position >= labDocuments.size()) {
                    return;
                }

                // The name is sent as a string ("" + null would give "null"). Passing FS_Document
                // as an extra needs it to be Serializable or Parcelable.
                Intent intent = new Intent(getContext(), ActPatDocumentDetailed.class);
                intent.putExtra("KEY_Image", ""+labNames.get(position));
                intent.putExtra("KEY_Document", labDocuments.get(position));
                startActivity(intent);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before the permission check, so it already holds "Laboratory" even when the
                // method returns early to ask for permissions.
                ActPatDocument.category = "Laboratory";
                // From Android 10 (Q, API 29) a different permission array is checked than on
                // older releases. If a permission is missing, it is requested and the tap ends, so
                // the user must tap again after granting it.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    if(!EasyPermissions.hasPermissions(getActivity(), BasePatientActivity.cameraPermissionArray)) {
                        EasyPermissions.requestPermissions(getActivity(), "This app need camera permissions",BasePatientActivity.permissionRequestCode, BasePatientActivity.cameraPermissionArray);
                        return;
                    }
                } else {
                    if (!EasyPermissions.hasPermissions(getActivity(), BasePatientActivity.cameraPermissions)) {
                        EasyPermissions.requestPermissions(getActivity(), "This app need camera permissions", BasePatientActivity.permissionRequestCode, BasePatientActivity.cameraPermissions);
                        return;
                    }
                }

                // Reached only when every permission in the array for this release is already
                // held.
                ActPatDocument.showImageSourceDialog(getActivity());
            }
        });

    }

    /**
     * Both lists are emptied before the query runs. Any exception while building the query, for
     * example while loading the patient, is swallowed, and the grid keeps its old adapter.
     */
    private void loadDocuments() {
        labNames.clear();
        labDocuments.clear();
        try {
            db.collection("document")
                    .whereEqualTo("user_id", AppUtils.loadPatient(getActivity()).id)
                    .whereEqualTo("category", "Laboratory")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            // On failure nothing else happens: the lists stay empty and the grid
                            // keeps its previous adapter.
                            if(task.isSuccessful()) {
                                // Cleared again here, so a load that overlapped another does not
                                // append its documents a second time.
                                labNames.clear();
                                labDocuments.clear();
                                // Each match adds its "name" field to labNames and its mapped
                                // FS_Document to labDocuments, in result order. For example, three
                                // results fill indices 0 to 2 in both lists.
                                for (DocumentSnapshot snapshot : task.getResult()) {
                                    labNames.add(snapshot.getString("name"));

                                    labDocuments.add(snapshot.toObject(FS_Document.class));
                                }

                                try {
                                    // A new adapter is set on every load instead of notifying the
                                    // old one, so the grid also re-reads getViewTypeCount for the
                                    // new count.
                                    gridView.setAdapter(new LabGridAdapter(getContext(), labNames));
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), "Exception "+e, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void execute() {
        loadDocuments();
    }

    /**
     * Reads the name list it is given by reference, so its count follows later changes that
     * loadDocuments makes to that list.
     */
    public class LabGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> names;

        public LabGridAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getCount() { return (names.size() > 0) ? names.size() : 1; }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; the click listener looks documents up in the fragment's
            // lists instead.
            return i;
        }

        /**
         * Each position is its own view type, so a view passed back as convertView was built for
         * that same position; getViewTypeCount must cover every position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() { return (names.size() > 0) ? names.size() : 1; }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View gridView = null;

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

            // Only a freshly inflated view starts a download. A recycled convertView is returned
            // as is, which works because it was built for this same position and already shows
            // that position's image.
            if (convertView == null) {
                gridView = inflater.inflate(R.layout.item_gridview_image, null);
                final ImageHolder imgHolder = new ImageHolder();
                imgHolder.image = gridView.findViewById(R.id.item_gridview);

                try {
                    // The stored name is used as a path under the Storage root. For the
                    // placeholder cell with no names, names.get(0) throws and the catch leaves the
                    // bare layout without an image.
                    FirebaseStorage.getInstance().getReference().child(names.get(position)).getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    try {
                                        // Runs whenever the URL arrives, which may be after the
                                        // fragment has left its activity; any error from Glide
                                        // here is swallowed. The placeholder drawable shows until
                                        // the image is loaded.
                                        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(getActivity()).load(uri);
                                        request.placeholder(R.drawable.placeholder);
                                        request.into(imgHolder.image);
                                    } catch (Exception e) {

                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        // A failed URL lookup leaves the cell as inflated, with no image and no
                        // message.
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                } catch (Exception e) {

                }

                // The holder is attached as the view's tag.
                gridView.setTag(imgHolder);

            } else {
                gridView = convertView;
                gridView.setTag(gridView.getTag());
            }

            return gridView;
        }

        public class ImageHolder {
            public ImageView image;
        }
    }

}

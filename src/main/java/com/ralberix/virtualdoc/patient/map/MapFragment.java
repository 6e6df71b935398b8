/*
 * Shows a Google map at the device's position and lets the user pick a point by panning,
 * publishing the map centre through the static lastGeoPoint and lastAddress. Once the map is
 * ready, a LocationService seeds both statics from the device fix or shows the settings dialog.
 * The camera then moves to that fix, and a camera listener geocodes every new centre. The confirm
 * button finishes the host activity, leaving the statics holding the last centre. The lifecycle
 * overrides forward each event to the MapView.
 */
package com.ralberix.virtualdoc.patient.map;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberix.virtualdoc.patient.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import java.util.ArrayList;

public class MapFragment extends Fragment {

    FloatingActionButton fab;
    Button confirmButton;
    TextView locationMarkerText;
    private MapView mapView;
    private com.google.android.gms.maps.GoogleMap googleMap;
    RecyclerView recyclerView;
    LocationService locator;

    RelativeLayout listLayout;
    /**
     * Static, so the chosen point outlives this fragment and its activity; it is null until a map
     * is ready with a provider enabled.
     */
    public static GeoPoint lastGeoPoint;
    /**
     * The address of lastGeoPoint; empty when the lookup for that point fails or finds none.
     */
    public static String lastAddress="";
    public MapFragment()
    {
        FirebaseFirestore.getInstance();
        new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }



    @Override
    public void onSaveInstanceState(Bundle mapViewSavedInstanceState) {
        super.onSaveInstanceState(mapViewSavedInstanceState);
        // The map view keeps its state in a nested bundle under key 1, reused when present, so its
        // entries stay apart from the fragment's own.
        Bundle mapViewBundle = mapViewSavedInstanceState.getBundle("1");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            mapViewSavedInstanceState.putBundle("1", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }


    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_home, container, false);

        confirmButton=(Button)v.findViewById(R.id.btConfirm);
        recyclerView=(RecyclerView)v.findViewById(R.id.rv);

        fab=(FloatingActionButton)v.findViewById(R.id.fab);

        listLayout = (RelativeLayout)v.findViewById(R.id.rlList);
        RelativeLayout rlMap = (RelativeLayout)v.findViewById(R.id.rlMap);

        locationMarkerText = (TextView) v.findViewById(R.id.locationMarkertext);

        listLayout.setVisibility(View.GONE);


        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // Resuming here starts the map before the fragment's own onResume forwards the same call.
        mapView.onResume();
        try
        {
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity().getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing is all the confirmation does; the chosen point is whatever
                // lastGeoPoint and lastAddress hold at that moment.
                getActivity().finish();
            }
        });

        mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
                googleMap = map;
                // Passing the activity gives showGpsSettingsDialog a context that can host its
                // dialog.
                locator = new LocationService(getActivity());
                if(locator.isLocationAvailable())
                {
                    // Without a fix these read 0.0, so lastGeoPoint becomes (0, 0) while
                    // locationAvailable is still true.
                    double lati = locator.getLatitude();
                    double longi= locator.getLongitude();
                    lastGeoPoint = new GeoPoint(lati,longi);
                    lastAddress = "";
                    try {
                        // Any exception, including a null address when there is no last fix,
                        // leaves lastAddress empty.
                        Address address = locator.getAddress(getActivity(),lati,longi);
                        lastAddress = address.getAddressLine(0);
                    }
                    catch (Exception e){}

                }
                else
                {locator.showGpsSettingsDialog();}

                // Showing the my-location layer needs location permission to be granted at this
                // point.
                googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // The parent of the map's child with id 1 is the container in which the view with
                // id 2 is looked up below.
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent());
                // move the map's button with view id 2 to the bottom of the map
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.findViewById(Integer.parseInt("2")).getLayoutParams();
                // The top rule is cleared first so only the bottom rule places the button; the
                // margins below are pixels: left 100, top 100, right 200, bottom 100.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                rlp.setMargins(100,100,200,100);

                // Reads the same fix again, so with no fix the camera animates to latitude 0,
                // longitude 0 at zoom 15.
                LatLng latLng = new LatLng(locator.getLatitude(), locator.getLongitude());
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(latLng);
                builder.zoom((float) 15);
                CameraPosition mCameraPosition = builder.build();
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(mCameraPosition));

                googleMap.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition)
                    {
                        LatLng centralCenter = cameraPosition.target;

                        // A fresh LocationService is made on each camera move. Each one queries
                        // the providers and registers for updates again, and its getAddress
                        // returns null unless it finds a cached fix, even though the camera
                        // centre, not the fix, is geocoded.
                        LocationService cameraLocator = new LocationService(getActivity());

                        if(cameraLocator.isLocationAvailable())
                        {
                            double lati = centralCenter.latitude;
                            double longi= centralCenter.longitude;
                            // The point follows the camera centre, not the device, so after the
                            // user pans the map, lastGeoPoint is the last centre shown.
                            lastGeoPoint = new GeoPoint(lati,longi);
                            Address address = cameraLocator.getAddress(getActivity(),lati,longi);

                            // On any failure lastAddress stays empty and the marker text hidden,
                            // so neither shows the previous point's address.
                            lastAddress = "";
                            locationMarkerText.setVisibility(View.GONE);
                            try {
                                lastAddress = address.getAddressLine(0);
                                // Premises text is shown only when the geocoder supplies it;
                                // otherwise the marker label stays hidden.
                                if (address.getPremises()!=null)
                                {
                                    locationMarkerText.setVisibility(View.VISIBLE);
                                    locationMarkerText.setText(address.getPremises());
                                }
                                else
                                {
                                    locationMarkerText.setVisibility(View.GONE);
                                }
                            }
                            catch (Exception e){}

                        }
                        else
                        {
                            // With no provider enabled, every camera move opens another settings
                            // dialog.
                            cameraLocator.showGpsSettingsDialog();
                        }


                    }
                });

            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());

        // set LayoutManager to RecyclerView
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());




        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the fragment, and paused before it in onPause, the
        // reverse of onStart and onResume, which forward after super.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

}

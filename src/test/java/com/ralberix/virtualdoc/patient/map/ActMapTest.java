/*
 * Tests the map screen that picks a point: the camera centre and its address end up in static
 * fields of MapFragment, which the tests read after each step. Geocoding goes through the
 * PlacesGeocoder shadow, which answers only for the exact points that world places before each
 * test. world also resets MapFragment's static fields, because they outlive a single test.
 * moveCamera animates the map and idles, and the stored point, address and marker text are checked
 * after each move. A second test turns location off and follows the dialog to the settings screen.
 */
package com.ralberix.virtualdoc.patient.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.GeoPoint;
import com.ralberix.virtualdoc.patient.R;
import com.ralberix.virtualdoc.patient.TestStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the delivery point on the map, with the location reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActMapTest.PlacesGeocoder.class)
public class ActMapTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;

    /** A geocoder that knows the places of the test's world, found by their exact point. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static so that the shadow and the test share one list; world clears it before each test
         * so places never carry over.
         */
        static final List<Address> places = new ArrayList<>();

        /**
         * Returns the places whose coordinates equal the requested point exactly, at most
         * maxResults of them, in the order they were added. Any other point gets an empty list
         * rather than null; for example, 25.0, 67.5 matches neither seeded place and yields none.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                if (place.getLatitude() == latitude && place.getLongitude() == longitude && found.size() < maxResults) {
                    found.add(place);
                }
            }
            return found;
        }
    }

    /**
     * Adds one place to the geocoder's list with its first address line and its premises. Premises
     * may be null, as for the first seeded place.
     */
    private static void place(double latitude, double longitude, String line, String premises) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        address.setPremises(premises);
        PlacesGeocoder.places.add(address);
    }

    @Before
    public void world() {
        PlacesGeocoder.places.clear();
        place(24.8607, 67.0011, "Saddar, Karachi", null);
        place(24.9056, 67.0822, "Block 13, Gulshan-e-Iqbal, Karachi", "Millennium Mall");
        // MapFragment's fields are static, so a value left by an earlier test could otherwise
        // satisfy or break the assertions here.
        MapFragment.lastGeoPoint = null;
        MapFragment.lastAddress = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Moves the camera to the point at zoom 15 through the async map callback. It then idles so
     * the callback, the camera move and the screen's reaction to it have all run before the caller
     * asserts.
     */
    private static void moveCamera(MapView mapView, double latitude, double longitude) {
        mapView.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(15).build())));
        TestStore.idle();
    }

    @Test
    public void storesTheCameraCentreAndItsAddressOnEveryMove() {
        // The network provider is on and has a last known fix at the first seeded place, so
        // opening the screen yields that point and its address before any camera move.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(24.8607);
        here.setLongitude(67.0011);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ActMap screen = Robolectric.buildActivity(ActMap.class).setup().get();
        TestStore.idle();
        assertEquals(new GeoPoint(24.8607, 67.0011), MapFragment.lastGeoPoint);
        assertEquals("Saddar, Karachi", MapFragment.lastAddress);
        MapView mapView = screen.findViewById(R.id.mapView);
        assertEquals(View.VISIBLE, mapView.findViewById(2).getVisibility());

        // Moving to the second place stores its point and first address line, and shows its
        // premises in the marker text.
        moveCamera(mapView, 24.9056, 67.0822);
        assertEquals(new GeoPoint(24.9056, 67.0822), MapFragment.lastGeoPoint);
        assertEquals("Block 13, Gulshan-e-Iqbal, Karachi", MapFragment.lastAddress);
        TextView marker = screen.findViewById(R.id.locationMarkertext);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals("Millennium Mall", marker.getText().toString());

        // a point without an address has none, and no marker text of the last one
        moveCamera(mapView, 25.0, 67.5);
        assertEquals(new GeoPoint(25.0, 67.5), MapFragment.lastGeoPoint);
        assertEquals("", MapFragment.lastAddress);
        assertEquals(View.GONE, marker.getVisibility());

        // the first fix ends the location updates
        shadowOf(locationManager).simulateLocation(here);
        TestStore.idle();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        screen.findViewById(R.id.btConfirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withLocationOffAsksToOpenTheLocationSettings() {
        // With both providers off the screen gets no point at all and shows a dialog instead. The
        // dialog's positive button opens the system location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ActMap screen = Robolectric.buildActivity(ActMap.class).setup().get();
        TestStore.idle();
        assertNull(MapFragment.lastGeoPoint);
        // The latest dialog is cast to the AppCompat AlertDialog, so the screen must show that
        // type for the cast to hold.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestStore.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}

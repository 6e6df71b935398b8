/*
 * A Robolectric shadow for Geocoder, plus a helper that sets up location permissions, providers
 * and a last-known network fix. Together they let the cart screens find and name the device's
 * place without real services.
 */
package com.ralberix.virtualdoc.patient.pharmacy.OrderCart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** The device's place for the cart screens: a network fix, and a geocoder that names any point. */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // maxResults is ignored and exactly one address is returned. Its first line is a fixed
        // word followed by the coordinates, e.g. 24.81, 67.03 gives that word then "24.81,67.03".
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Clifton " + latitude + "," + longitude);
        return Collections.singletonList(address);
    }

    /** With a fix at (latitude, longitude) when available, else with every provider off. */
    public static void place(Application app, boolean available, double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // GPS is always off, so the network provider alone decides whether a place is available.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, available);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time so its age is near zero.
        fix.setTime(System.currentTimeMillis());
        // The fix is set in either case; the available flag only switches the network provider on
        // or off.
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }
}

/*
 * Gives direct access to the device location to callers that construct it with a Context instead
 * of starting it as a service. The constructor runs requestLocation, which checks the network and
 * GPS providers, registers for updates on one of them and caches that provider's last known fix.
 * The coordinate and address getters read that cached fix, and the first update unregisters the
 * listener. showGpsSettingsDialog serves callers when no provider is enabled.
 */
package com.ralberix.virtualdoc.patient.map;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationService extends Service implements LocationListener {

    protected LocationManager locationManager;
    /**
     * Cached fix from getLastKnownLocation; it is null when the provider had none, and getAddress
     * then returns null.
     */
    Location lastLocation;

    /**
     * Copies of the last read coordinates; they stay 0.0 until a fix is seen, so a caller without
     * a fix gets (0.0, 0.0).
     */
    double latitude;
    double longitude;

    int geocoderMaxResults = 1;

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    /**
     * True once either provider was found enabled; it says nothing about whether a fix exists, and
     * requestLocation never sets it back to false.
     */
    boolean locationAvailable = false;
    /**
     * Used for the system service, and as the dialog's owner in showGpsSettingsDialog, which needs
     * a context able to show windows, such as an activity.
     */
    Context context;
    public LocationService(Context context) {
        this.context = context;
        requestLocation();
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    /**
     * Geocodes the given coordinates in English and returns the first match, but only when this
     * instance holds a cached fix; with no fix, an empty or null result, or an IOException from
     * the geocoder, it returns null.
     */
    public Address getAddress(Context ctx, double latitude, double longitude) {
        if (lastLocation != null) {
            Geocoder geocoder = new Geocoder(ctx, Locale.ENGLISH);
            List<Address> addresses;
            try {
                 addresses = geocoder.getFromLocation(latitude, longitude, geocoderMaxResults);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String addressText;
                    addressText = address.getFeatureName();
                    return address;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
    public double getLatitude(){
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
        // return latitude
        return latitude;
    }


    /**
     * Prefers the network provider: GPS is tried only when network is disabled. Either branch asks
     * for updates at most every 2000 ms and 10 m, then reads the provider's cached fix, which may
     * be null on a device that has not located itself yet.
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled) {
                //no network provider is enabled
            } else {
                this.locationAvailable = true;
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            2000,
                            10, this);

                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(lastLocation != null){
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                else if (gpsEnabled) {
                    // On a repeat call that already holds a fix, the GPS branch neither registers
                    // nor refreshes the fix.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                2000,
                                10, this);

                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if(lastLocation != null){
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures, such as a SecurityException without location permission, are only printed;
            // the cached fix, possibly null, is still returned.
            e.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Updates are requested but ignored here, so lastLocation changes only inside requestLocation;
     * the first fix ends them, so the registration holds neither the context nor the provider.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Function to get longitude
     */
    public double getLongitude(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }



    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * Function to show settings alert dialog
     */
    public void showGpsSettingsDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

}

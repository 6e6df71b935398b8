// Stand-in for the Google Maps SDK for Android (play-services-maps): its map is drawn by the Google Play services app, which this host lacks (stubs/, see README).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Holds the camera; a camera move reaches the camera-change listener on the main thread. */
public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final Context context;
    private final View myLocationButton;
    private final UiSettings uiSettings;
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;

    GoogleMap(Context context, View myLocationButton) {
        this.context = context;
        this.myLocationButton = myLocationButton;
        this.uiSettings = new UiSettings(this);
    }

    /** Moves the camera; the listener hears of it when the move has ended, after the current work. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        final CameraPosition moved = cameraPosition;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Needs a location permission, as the real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        showMyLocationButton();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }
}

// Stand-in for the Google Maps SDK for Android (play-services-maps): its map is drawn by the Google Play services app, which this host lacks (stubs/, see README).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}

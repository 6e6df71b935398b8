// Stand-in for the Google Maps SDK for Android (play-services-maps): its map is drawn by the Google Play services app, which this host lacks (stubs/, see README).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where a camera move goes. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}

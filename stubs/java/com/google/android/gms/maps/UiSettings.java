// Stand-in for the Google Maps SDK for Android (play-services-maps): its map is drawn by the Google Play services app, which this host lacks (stubs/, see README).
package com.google.android.gms.maps;

/** The map's control switches. */
public final class UiSettings {
    private final GoogleMap map;
    boolean myLocationButtonEnabled = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.showMyLocationButton();
    }
}

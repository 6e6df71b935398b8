/*
 * A plain data holder for one route: distance and duration text, start and end points, path
 * points, instructions and travel mode.
 */
package com.ralberix.virtualdoc.patient.pharmacy.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    public RouteDistance distance;
    public RouteDuration duration;


    public LatLng endLocation;
    public LatLng startLocation;

    public List<LatLng> polyline;

    public String instructions;
    public String travelMode;
}

/*
 * Receives either the loaded routes or a notice that loading failed.
 */
package com.ralberix.virtualdoc.patient.pharmacy.route;

import java.util.List;

public interface RouteCallback {
    void onRoutesLoaded(List<Route> routes);

    void onRoutesFailed();
}

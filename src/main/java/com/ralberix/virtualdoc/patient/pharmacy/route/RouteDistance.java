/*
 * Holds the display text of a route's distance, passed in at construction.
 */
package com.ralberix.virtualdoc.patient.pharmacy.route;

public class RouteDistance {
    public String text;

    public RouteDistance(String text, int value) {
        this.text = text;
    }
}

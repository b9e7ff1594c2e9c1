/*
 * Immutable latitude and longitude pair for one stop of a delivery route, set once and only read.
 */
package com.telvozo.pos.ticket;

/** A point of a delivery route. */
public class Point {

    private final double lat;
    private final double lon;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}

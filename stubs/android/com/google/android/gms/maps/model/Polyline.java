// Stand-in for the Google Maps SDK (which needs the Google Play services app): called members only.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final List<Polyline> map;

    /** Stand-in only: made by GoogleMap.addPolyline, which passes the map's list of polylines. */
    public Polyline(List<LatLng> points, List<Polyline> map) {
        this.points = new ArrayList<>(points);
        this.map = map;
    }

    /**
     * The SDK's getPoints gives a copy, but this gives the line's own list, so changes to it
     * change the points.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}

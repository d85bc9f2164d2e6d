package com.galratia.sgtraffic;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route of a Directions answer: its first leg's ends, distance and duration, the overview
 * polyline's points and the html instructions of each step.
 */
public class Route {
    public Distance distance;
    public Duration duration;
    public String endAddress;
    public LatLng endLocation;
    public String startAddress;
    public LatLng startLocation;

    /**
     * The decoded overview polyline, in order; instructions_list holds one entry per step of the
     * first leg. Both are null until parseJSon sets them.
     */
    public List<LatLng> points;
    public List<String> instructions_list;

    // Text as the service words it, for example "12.3 km".
    public static class Distance {
        public String text;

        public Distance(String text) {
            this.text = text;
        }
    }

    // Text as the service words it, for example "15 mins".
    public static class Duration {
        public String text;

        public Duration(String text) {
            this.text = text;
        }
    }
}

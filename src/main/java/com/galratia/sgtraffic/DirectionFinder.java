package com.galratia.sgtraffic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Directions client. execute() tells the listener that the search has started, fetches the
 * routes from origin to destination off the main thread and hands them to the listener on the main
 * thread.
 */
public class DirectionFinder {
    // The Directions service. The start and the tests point it at the stand-in on this machine.
    public static String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";
    private static final String GOOGLE_API_KEY = "YOUR_API_KEY";

    private DirectionFinderListener listener;
    private String origin;
    private String destination;
    private boolean avoidErp;
    private Context context;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination, boolean avoidErp, Context context) {
        this.listener = listener;
        this.origin = origin;
        this.destination = destination;
        this.avoidErp = avoidErp;
        this.context = context;
    }

    /**
     * onDirectionFinderStart is called first, so it has already been called even when createUrl
     * throws.
     */
    public void execute() throws UnsupportedEncodingException {
        listener.onDirectionFinderStart();
        new DownloadRawData().execute(createUrl());
    }

    private String createUrl() throws UnsupportedEncodingException {
        // Both addresses are URL-encoded as UTF-8, so "Jurong East" becomes "Jurong+East" and an
        // '&' in an address cannot start a new parameter.
        String url = DIRECTION_URL_API + "origin=" + URLEncoder.encode(origin, "utf-8")
                + "&destination=" + URLEncoder.encode(destination, "utf-8");
        // The ERP gantries are the tolls of Singapore's roads.
        if (avoidErp) {
            url = url + "&avoid=tolls";
        }
        // The key is always the last parameter, after the optional avoid.
        return url + "&key=" + GOOGLE_API_KEY;
    }

    class DownloadRawData extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread. Any IOException gives null, which onPostExecute treats like an
         * answer with no routes.
         */
        protected String doInBackground(String... params) {
            try {
                Request request = new Request.Builder().url(params[0]).build();
                // string() reads the whole body and closes the response.
                return new OkHttpClient().newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread, so the Toast and the listener are safe to touch here.
         */
        protected void onPostExecute(String data) {
            List<Route> routes = new ArrayList<Route>();
            try {
                if (data != null) {
                    // If parsing throws partway, routes keeps the empty list from above, so a
                    // half-read answer gives no routes at all.
                    routes = parseJSon(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An address the service can't find, or no answer at all: the user is asked to enter
            // again, and the listener still gets the (empty) list, so that the search ends.
            if (routes.isEmpty()) {
                Toast.makeText(context, "No route found. Please check the addresses and enter them again.", Toast.LENGTH_LONG).show();
            }
            listener.onDirectionFinderSuccess(routes);
        }
    }

    /**
     * Reads every route of a Directions answer. A status other than OK (NOT_FOUND, ZERO_RESULTS,
     * ...) gives no routes.
     */
    static List<Route> parseJSon(String data) throws JSONException {
        List<Route> routes = new ArrayList<Route>();
        JSONObject jsonData = new JSONObject(data);
        // getString throws JSONException when "status" is missing, and that also ends as no
        // routes.
        if (!jsonData.getString("status").equals("OK")) {
            return routes;
        }
        JSONArray jsonRoutes = jsonData.getJSONArray("routes");
        for (int i = 0; i < jsonRoutes.length(); i++) {
            JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
            // Without waypoints a route has one leg.
            JSONObject jsonLeg = jsonRoute.getJSONArray("legs").getJSONObject(0);
            // Only this first leg is read, so with waypoints the later legs would be dropped.
            JSONObject jsonStartLocation = jsonLeg.getJSONObject("start_location");
            JSONObject jsonEndLocation = jsonLeg.getJSONObject("end_location");

            Route route = new Route();
            route.distance = new Route.Distance(jsonLeg.getJSONObject("distance").getString("text"));
            route.duration = new Route.Duration(jsonLeg.getJSONObject("duration").getString("text"));
            route.startAddress = jsonLeg.getString("start_address");
            route.endAddress = jsonLeg.getString("end_address");
            route.startLocation = new LatLng(jsonStartLocation.getDouble("lat"), jsonStartLocation.getDouble("lng"));
            route.endLocation = new LatLng(jsonEndLocation.getDouble("lat"), jsonEndLocation.getDouble("lng"));
            // This is the overview line of the whole route, not the per-step detail.
            route.points = decodePolyLine(jsonRoute.getJSONObject("overview_polyline").getString("points"));

            route.instructions_list = new ArrayList<String>();
            JSONArray jsonSteps = jsonLeg.getJSONArray("steps");
            for (int j = 0; j < jsonSteps.length(); j++) {
                // Each instruction is kept as the service sends it, HTML tags included.
                route.instructions_list.add(jsonSteps.getJSONObject(j).getString("html_instructions"));
            }
            routes.add(route);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: pairs of latitude and longitude deltas in 1e-5 degrees, each
     * zig-zag signed and written in 5-bit chunks, lowest first, as characters from '?' (63) up,
     * with 0x20 set on every chunk but the last.
     */
    static List<LatLng> decodePolyLine(String poly) {
        List<LatLng> decoded = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass reads one latitude and longitude pair. A string that ends mid-pair makes
        // charAt throw StringIndexOutOfBoundsException.
        while (index < poly.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    // 'A' (65) gives 2 and '_' (95) gives 32; 32 has 0x20 set, so another chunk
                    // follows.
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag sign: result 2 gives +1, result 3 gives ~1 = -2 and result 1 gives ~0 =
                // -1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Deltas add up from the previous point, so the first point is measured from 0,0.
            lat += delta[0];
            lng += delta[1];
            // Integers are in 1e-5 degrees: 135208 becomes 1.35208.
            decoded.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return decoded;
    }
}

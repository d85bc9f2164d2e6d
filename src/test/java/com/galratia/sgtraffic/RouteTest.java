/*
 * Drives the route tab (pager page 3) of MainActivity under Robolectric and checks what a
 * directions request leaves behind: the distance and duration fields, the polyline and markers on
 * the in-memory map, the query strings the server recorded, and the dialogs and toasts shown. Each
 * UI test calls open() first, which fills the page and map fields that text() and route() then
 * read. route() is the shared step: it fills both address fields, clicks find-path and waits for a
 * new recorded query. Two tests call DirectionFinder.decodePolyLine and parseJSon directly, with
 * no page.
 */
package com.galratia.sgtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppRun {

    View page;
    GoogleMap map;

    void open() {
        MainActivity activity = start();
        page = page(activity, 3).requireView();
        map = map(page(activity, 3), R.id.map2);
    }

    String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    void route(String origin, String destination) throws Exception {
        ((EditText) page.findViewById(R.id.etOrigin)).setText(origin);
        ((EditText) page.findViewById(R.id.etDestination)).setText(destination);
        // The count is taken before the click so the wait needs a query from this click, not any
        // earlier one.
        int asked = server.directionsQueries.size();
        page.findViewById(R.id.btnFindPath).performClick();
        // Both conditions are needed: the query can be recorded while the latest dialog still
        // shows, before the page is updated.
        waitFor(() -> server.directionsQueries.size() > asked && !ShadowDialog.getLatestDialog().isShowing());
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void getRouteDrawsItWithItsDurationDistanceAndSteps() throws Exception {
        open();
        // 78 markers before any route, so the 80 after it means one route adds two.
        assertEquals(78, map.getMarkers().size());

        route("1.3,103.8", "1.3,103.9");

        assertEquals("1.3,103.8", text(R.id.etOrigin));
        assertEquals("11.1 km", text(R.id.tvDistance));
        assertEquals("13 mins", text(R.id.tvDuration));
        assertEquals(1, map.getPolylines().size());
        assertEquals(new LatLng(1.3, 103.9), map.getPolylines().get(0).getPoints().get(1));
        assertEquals(80, map.getMarkers().size());
        assertTrue(server.directionsQueries.get(0).contains("avoid=tolls"));

        page.findViewById(R.id.btnSteps).performClick();
        assertTrue(dialogMessage().endsWith("Head straight to 1.3,103.9"));

        // A second route still gives one polyline and 80 markers, so the previous route's line and
        // two markers are replaced, not kept.
        route("1.3,103.8", "1.35,103.8");
        assertEquals(1, map.getPolylines().size());
        assertEquals(80, map.getMarkers().size());
        assertEquals("5.6 km", text(R.id.tvDistance));

        // The click alone sends a new request, hence the wait for a third query; its index 2 then
        // lacks avoid=tolls, which the first query had.
        page.findViewById(R.id.enable_avoid_erp).performClick();
        waitFor(() -> server.directionsQueries.size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.directionsQueries.get(2).contains("avoid=tolls"));

        page.findViewById(R.id.btnClearAll).performClick();
        assertEquals("", text(R.id.etOrigin));
        page.findViewById(R.id.btnSteps).performClick();
        // With the route cleared, Steps shows general instructions instead of a route's steps.
        assertTrue(dialogMessage().startsWith("Detailed Journey Instructions\n\nAfter getting the route"));

        page.findViewById(R.id.btnHelp).performClick();
        assertTrue(dialogMessage().startsWith("Instructions\n\nEnter the start address"));
    }

    @Test
    public void anEmptyFieldIsNotSent() {
        open();

        // Both fields are empty here, so the start-address toast comes first; the destination
        // toast only shows once an origin is set.
        page.findViewById(R.id.btnFindPath).performClick();
        assertEquals("Please enter start address!", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etOrigin)).setText("1.3,103.8");
        page.findViewById(R.id.btnFindPath).performClick();
        assertEquals("Please enter destination address!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.directionsQueries.isEmpty());
    }

    @Test
    public void aPlaceTheServiceCantFindIsReported() throws Exception {
        open();

        route("Nowhere", "1.3,103.9");

        assertEquals("No route found. Please check the addresses and enter them again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, map.getPolylines().size());
        // The comma in the destination is sent as %2C, while the plain-word origin goes as typed.
        assertEquals("origin=Nowhere&destination=1.3%2C103.9&avoid=tolls&key=YOUR_API_KEY", server.directionsQueries.get(0));
    }

    @Test
    public void decodesTheOverviewPolyline() {
        // the format's own example: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
        List<LatLng> points = DirectionFinder.decodePolyLine("_p~iF~ps|U_ulLnnqC_mqNvxq`@");

        assertEquals(3, points.size());
        assertEquals(new LatLng(38.5, -120.2), points.get(0));
        assertEquals(new LatLng(43.252, -126.453), points.get(2));
    }

    @Test
    public void parsesEveryRouteAndNoneUnlessOk() throws Exception {
        String leg = "{\"distance\":{\"text\":\"2 km\"},\"duration\":{\"text\":\"4 mins\"},"
                + "\"start_address\":\"A\",\"end_address\":\"B\","
                + "\"start_location\":{\"lat\":1.3,\"lng\":103.8},\"end_location\":{\"lat\":1.31,\"lng\":103.81},"
                + "\"steps\":[{\"html_instructions\":\"Head <b>east</b>\"},{\"html_instructions\":\"Turn left\"}]}";
        String route = "{\"overview_polyline\":{\"points\":\"_p~iF~ps|U\"},\"legs\":[" + leg + "]}";

        List<Route> routes = DirectionFinder.parseJSon("{\"status\":\"OK\",\"routes\":[" + route + "," + route + "]}");

        assertEquals(2, routes.size());
        Route first = routes.get(0);
        assertEquals("2 km", first.distance.text);
        assertEquals("4 mins", first.duration.text);
        assertEquals("B", first.endAddress);
        assertEquals(new LatLng(1.31, 103.81), first.endLocation);
        // "_p~iF~ps|U" is the first pair of the example string above, so it decodes to one point.
        assertEquals(1, first.points.size());
        // Each step's html_instructions becomes one list entry, in order; index 1 is the step
        // without tags.
        assertEquals("Turn left", first.instructions_list.get(1));
        // A status other than OK gives an empty list even though the JSON carries a route.
        assertTrue(DirectionFinder.parseJSon("{\"status\":\"ZERO_RESULTS\",\"routes\":[" + route + "]}").isEmpty());
    }
}

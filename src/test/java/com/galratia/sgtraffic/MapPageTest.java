/*
 * Robolectric tests that drive the whole map page through MainActivity, started by AppRun against
 * the StandInServer copy of the camera folder. Most tests read the camera list's adapter, whose
 * items are image links or null when a camera has no image, and the GoogleMap that the page's
 * SupportMapFragment hands out. Favourites and the full map setting live in the app's shared
 * preferences, so a second start() in the same test reads what the first one saved. answer() plays
 * the DataMall side by hand, one request at a time, when a test needs to hold the feed back.
 */
package com.galratia.sgtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapPageTest extends AppRun {

    /**
     * Each call builds a fresh row from the adapter with no view to reuse, so clicks on it reach
     * the adapter's own listeners even though the row is never attached to the list.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRoadsCamerasWithImagesAndMarksThemOnTheMap() {
        MainActivity activity = start();
        ListView list = cameraList(activity);

        assertEquals(12, list.getAdapter().getCount());
        assertEquals("AYE: After Tuas West Road", rowText(list, 0, R.id.image_title));
        assertTrue(rowText(list, 0, R.id.time_title).startsWith("Updated "));
        // The adapter's item is the row's image link, not its title.
        assertEquals("http://datamall2.mytransport.sg/images/4712.png", list.getAdapter().getItem(0));
        // 4705 has no image in the stand-in's folder: its row shows nocamera
        assertNull(list.getAdapter().getItem(3));

        GoogleMap map = map(page(activity, 0), R.id.map);
        assertEquals(12, map.getMarkers().size());
        Marker first = map.getMarkers().get(0);
        assertEquals("AYE: After Tuas West Road", first.getTitle());
        assertEquals(new LatLng(1.341244001, 103.6439134), first.getPosition());
    }

    @Test
    public void onemotoringFillsOnlyTheCamerasThatDataMallLeftWithoutALink() throws Exception {
        // Only OneMotoring's folder gets an image; DataMall's own links must stay as they are.
        Files.copy(new File(cameras, "4712.png").toPath(), new File(cameras, "onemotoring/aye/4712.png").toPath());

        ListView list = cameraList(start());

        assertEquals("http://datamall2.mytransport.sg/images/4712.png", list.getAdapter().getItem(0));
        // Position 4 is a camera that DataMall leaves without a link, so it takes the OneMotoring
        // link instead.
        assertEquals("https://onemotoring.lta.gov.sg/camera-snapshots/4710.png", list.getAdapter().getItem(4));
        ImageView image = row(list, 4).findViewById(R.id.image_view);
        // The image loads in the background; until then the row shows the 64 px placeholder.
        waitFor(() -> image.getDrawable().getIntrinsicWidth() != 64);
        assertEquals(600, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutNetworkSaysSoAndListsTheCamerasWithoutImages() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check fails before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = start();

        assertEquals("No internet connection found. Please connect to the internet and restart the app.", ShadowToast.getTextOfLatestToast());
        assertEquals(12, cameraList(activity).getAdapter().getCount());
        assertNull(cameraList(activity).getAdapter().getItem(0));
    }

    @Test
    public void withTheServerDownStillListsTheCamerasWithoutImages() {
        // Stopping the server before the start makes the feed request fail rather than never
        // start.
        server.stop();

        ListView list = cameraList(start());

        // The rows still come up, all twelve of them, only without links.
        assertEquals(12, list.getAdapter().getCount());
        assertNull(list.getAdapter().getItem(0));
    }

    @Test
    public void pickingARoadListsItAndZoomsTheMapToIt() {
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);

        ((Spinner) activity.findViewById(R.id.expressway_spinner)).setSelection(2);
        // DeviceAbsSpinner defers onItemSelected to the next layout, so the road is picked only
        // once the looper runs.
        idle();

        ListView list = cameraList(activity);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("CTE: Yio Chu Kang Flyover", rowText(list, 0, R.id.image_title));
        // The activity's current camera follows the first camera of the newly picked road.
        assertEquals(1706, activity.ID);
        assertEquals(9, map.getMarkers().size());
        assertEquals("CTE: Yio Chu Kang Flyover", map.getMarkers().get(0).getTitle());
        // the bounds of the CTE cameras, 18 to 26
        assertEquals((1.38861 + 1.280365843) / 2, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withShowFullMapPickingARoadLeavesTheMapWhole() {
        // commit() writes the preference at once, so MainActivity reads it when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("SHOW_FULL_MAP", true).commit();
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);
        // With the setting on, onMapReady zooms to the island centre, and the road pick below must
        // leave it there.
        LatLng island = map.getCameraPosition().target;

        ((Spinner) activity.findViewById(R.id.expressway_spinner)).setSelection(2);
        idle();

        // The markers still follow the road even though the camera does not move.
        assertEquals(9, map.getMarkers().size());
        assertEquals(island, map.getCameraPosition().target);
    }

    @Test
    public void starAddsAFavouriteThatTheToggleShowsAcrossStarts() {
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);
        ListView list = cameraList(activity);

        ((ToggleButton) row(list, 1).findViewById(R.id.favourite_star)).performClick();

        assertEquals("Added AYE: Entrance from Jln Ahmad Ibrahim to favourites.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.myPrefs.getStringSet("FAVOURITES_LIST", null).contains("AYE: Entrance from Jln Ahmad Ibrahim"));
        // Marker 1 belongs to row 1, so its icon switches to the favourite one as soon as the star
        // is clicked.
        assertEquals(R.drawable.camera_favourite, map.getMarkers().get(1).getIcon().resourceId);

        activity.findViewById(R.id.show_favourites_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, map.getMarkers().size());

        // The second start reads the favourites and the toggle's state from the same preferences.
        MainActivity next = start();
        assertTrue(((ToggleButton) next.findViewById(R.id.show_favourites_button)).isChecked());
        assertEquals(1, cameraList(next).getAdapter().getCount());
        assertEquals("AYE: Entrance from Jln Ahmad Ibrahim", rowText(cameraList(next), 0, R.id.image_title));

        ((ToggleButton) row(cameraList(next), 0).findViewById(R.id.favourite_star)).performClick();
        assertEquals("Removed AYE: Entrance from Jln Ahmad Ibrahim from favourites.", ShadowToast.getTextOfLatestToast());
        // Removing the only favourite leaves an empty set rather than no set.
        assertTrue(next.myPrefs.getStringSet("FAVOURITES_LIST", null).isEmpty());
    }

    @Test
    public void favouritesToggleWithNoFavouritesSaysSo() {
        MainActivity activity = start();

        activity.findViewById(R.id.show_favourites_button).performClick();

        // An empty favourites set shows the message instead of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_favourites_message).getVisibility());
        assertEquals(View.GONE, cameraList(activity).getVisibility());
        // putFavouriteMarkersOnMap with no names still clears the road's markers.
        assertEquals(0, map(page(activity, 0), R.id.map).getMarkers().size());
    }

    @Test
    public void showFullMapIsSavedAndSwitchesBetweenIslandAndRoad() {
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);
        // At the start the map is bounded to the road's cameras; this target is what unchecking
        // must bring back.
        LatLng road = map.getCameraPosition().target;

        activity.findViewById(R.id.show_full_map_checkbox).performClick();
        assertTrue(activity.myPrefs.getBoolean("SHOW_FULL_MAP", false));
        // Zoom 11 is what fullMap(true) uses for the island.
        assertEquals(11, map.getCameraPosition().zoom, 0);

        MainActivity next = start();
        assertTrue(next.show_fullmap_checkbox.isChecked());
        // The setting is both saved and applied by onMapReady on the next start.
        assertEquals(11, map(page(next, 0), R.id.map).getCameraPosition().zoom, 0);

        activity.findViewById(R.id.show_full_map_checkbox).performClick();
        assertFalse(activity.myPrefs.getBoolean("SHOW_FULL_MAP", true));
        // Unchecking calls maps_set_bounds over the same road's cameras, so the target is exactly
        // the one from the start.
        assertEquals(road, map.getCameraPosition().target);
    }

    @Test
    public void refreshButtonFetchesTheImagesAgain() throws Exception {
        MainActivity activity = start();
        // After this copy the server has an image for camera 4705, row 3, which had none at the
        // start.
        Files.copy(new File(cameras, "4712.png").toPath(), new File(cameras, "4705.png").toPath());

        ArrayList<View> refresh = new ArrayList<>();
        // The button is found by its text, "Refresh".
        activity.getWindow().getDecorView().findViewsWithText(refresh, "Refresh", View.FIND_VIEWS_WITH_TEXT);
        refresh.get(0).performClick();
        // The new link comes from a second fetch of the feed, which runs in the background.
        waitFor(() -> cameraList(activity).getAdapter().getItem(3) != null);
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
        assertEquals("http://datamall2.mytransport.sg/images/4705.png", cameraList(activity).getAdapter().getItem(3));
    }

    /** Takes one request to the held DataMall port and answers it with one link for camera 4712. */
    static void answer(ServerSocket dataMall, String link) throws IOException {
        // One accepted connection answers one request and is then closed.
        try (Socket exchange = dataMall.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(exchange.getInputStream()));
            // The request headers run up to the first empty line; they are read to the end before
            // the answer is written.
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
            }
            // The body is plain ASCII, so its length in characters equals the Content-Length in
            // bytes.
            String body = "{\"value\":[{\"CameraID\":4712,\"ImageLink\":\"" + link + "\"}]}";
            exchange.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length()
                    + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void theStartAndASwipeRefreshGoOnWhileTheFeedIsOnItsWay() throws Exception {
        // Stopping the server frees port 80, so the test can hold it itself.
        server.stop();
        // DataMall's port is held here: each request waits until the test answers it
        try (ServerSocket dataMall = new ServerSocket(80)) {
            // start() is not used here because it waits for the feed, which only arrives when the
            // test answers.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = cameraList(activity);
            // The rows are there before any answer, since the feed only fills in their links.
            assertEquals(12, list.getAdapter().getCount());

            // The single camera in the answer is 4712, which is row 0 on the first road.
            answer(dataMall, "https://onemotoring.lta.gov.sg/camera-snapshots/first.png");
            waitFor(() -> list.getAdapter().getItem(0) != null);
            assertEquals("https://onemotoring.lta.gov.sg/camera-snapshots/first.png", list.getAdapter().getItem(0));

            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
            swipe.setRefreshing(true);
            results(activity).onRefresh();
            // The refresh stays on while its request waits unanswered on the held port.
            assertTrue(swipe.isRefreshing());
            answer(dataMall, "https://onemotoring.lta.gov.sg/camera-snapshots/again.png");
            // The refresh indicator turns off only once the second answer has been read.
            waitFor(() -> !swipe.isRefreshing());
            assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
            assertEquals("https://onemotoring.lta.gov.sg/camera-snapshots/again.png", list.getAdapter().getItem(0));
        }
    }

    @Test
    public void tappingARowOpensTheImage() throws Exception {
        MainActivity activity = start();

        row(cameraList(activity), 0).performClick();

        // The row click starts the viewer with the camera's title and link as extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("AYE: After Tuas West Road", intent.getStringExtra("title"));
        assertEquals("http://datamall2.mytransport.sg/images/4712.png", intent.getStringExtra("link"));

        // The viewer is built from the very intent the row click sent.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertEquals("AYE: After Tuas West Road", String.valueOf(viewer.getSupportActionBar().getTitle()));
        ImageView image = viewer.findViewById(R.id.image_view_fullsize);
        // the placeholder is 64 px wide, the stand-in's image 60
        waitFor(() -> image.getDrawable().getIntrinsicWidth() != 64);
        // The 60 px image that the server sends has replaced the placeholder.
        assertEquals(60, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void asksForLocationAndTurnsTheLayerOnOnlyWhenGranted() {
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        // Request code 1 is the one MapsFragment uses; it asks because the app starts without the
        // permission.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer leaves the location layer off.
        assertFalse(map.isMyLocationEnabled());

        // The app is granted the permission before the granted answer is delivered, as it would be
        // on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void scrollingShowsTheFirstVisibleCamerasInfoWindow() {
        MainActivity activity = start();
        GoogleMap map = map(page(activity, 0), R.id.map);

        // Selecting row 4 makes it the first visible row, and the list's scroll handling shows its
        // marker's window.
        cameraList(activity).setSelection(4);
        idle();

        assertTrue(map.getMarkers().get(4).isInfoWindowShown());
        // a camera of another road has no marker here
        ((MapsFragment) page(activity, 0)).maps_show_info_window(40);
        // Camera 40 is not on this road, so it has no marker and the call changes nothing.
        assertTrue(map.getMarkers().get(4).isInfoWindowShown());

        // favourites: the last one, partly scrolled, is the first visible
        ((ToggleButton) row(cameraList(activity), 1).findViewById(R.id.favourite_star)).performClick();
        ((ToggleButton) row(cameraList(activity), 2).findViewById(R.id.favourite_star)).performClick();
        activity.findViewById(R.id.show_favourites_button).performClick();
        // Row 1 is moved 10 px above the top, so it is partly hidden yet still the first visible
        // row.
        cameraList(activity).setSelectionFromTop(1, -10);
        idle();
        String last = rowText(cameraList(activity), 1, R.id.image_title);
        for (Marker marker : map.getMarkers()) {
            // Only the marker whose title matches that row shows its window; every other marker
            // has it closed.
            assertEquals(marker.getTitle().equals(last), marker.isInfoWindowShown());
        }
    }
}

package com.galratia.sgtraffic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Page 0 of the pager: the camera map above the camera list (resultsFragment, a child declared in
 * fragment_maps). The list calls back here to draw its cameras' markers; MainActivity and
 * SettingsFragment reach the list through this fragment. Camera indexes are positions in variables.
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback {

    /**
     * MainActivity.onRequestPermissionsResult and the tests expect request code 1.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private GoogleMap mMap;
    resultsFragment results;
    // MainActivity's camera when this page was made: the default one when it is loaded on start.
    int startID;
    String startName;
    // The camera markers on the map, by camera index.
    HashMap<Integer, Marker> markers = new HashMap<Integer, Marker>();
    /**
     * The island's centre, shown at zoom 11 by fullMap.
     */
    LatLng singapore = new LatLng(1.352083, 103.819836);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        // The list is declared in fragment_maps, so it exists as soon as the layout is inflated.
        results = (resultsFragment) getChildFragmentManager().findFragmentById(R.id.fragment_results);
        // Read once when the page is made; later changes to MainActivity.ID are not seen here.
        startID = ((MainActivity) getActivity()).ID;
        startName = ((MainActivity) getActivity()).Name;

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // Until onMapReady runs, mMap is null and every map method here returns without effect.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The list may have loaded before the map: its markers are drawn now.
        results.updateMarkers();
        // A camera loaded on start is handed on once the list has settled on its first road.
        if (!startName.equals("None")) {
            try {
                ((MainActivity) getActivity()).main_get_input_and_run(startID, startName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs after the start camera is handed on, so the road bounds come from the road the
        // list settled on.
        fullMap(((MainActivity) getActivity()).show_fullmap_checkbox.isChecked());

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enable_location_button();
        } else {
            // The answer goes to MainActivity.onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    public void maps_refresh_list() {
        results.onRefresh();
    }

    public void maps_get_input_and_run(int input_ID, String input_Name) throws JSONException {
        results.get_input_and_run(input_ID, input_Name);
    }

    public void maps_move_camera(int index) {
        if (mMap != null) {
            // Zoom 15 around the one camera at index.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(variables.latitude[index], variables.longitude[index]), 15));
        }
    }

    public void enable_location_button() {
        if (mMap != null) {
            // Only called once ACCESS_FINE_LOCATION is granted: from onMapReady, or through
            // MainActivity's permission result.
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Shows the whole island, or else the cameras of the road in the list.
     */
    public void fullMap(boolean show_full_map) {
        if (mMap == null) {
            return;
        }
        if (show_full_map) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(singapore, 11));
        } else {
            // The bounds run from the road's first camera to its last one, so a road's cameras
            // must be next to each other in Expressway. A road that is not listed gives -1, which
            // would make maps_set_bounds index -1. The CTE, for example, covers indexes 18 to 26.
            maps_set_bounds(Arrays.asList(variables.Expressway).indexOf(results.current_expressway),
                    Arrays.asList(variables.Expressway).lastIndexOf(results.current_expressway));
        }
    }

    public void updateMarkers() throws ExecutionException, InterruptedException {
        results.updateMarkers();
    }

    public void putMarkersOnMap(String road) {
        if (mMap == null) {
            return;
        }
        removeMarkers();
        // Markers are keyed by camera index, so the whole array is scanned rather than a filtered
        // list.
        for (int i = 0; i < variables.Expressway.length; i++) {
            if (variables.Expressway[i].equals(road)) {
                addMarker(i);
            }
        }
    }

    public void putFavouriteMarkersOnMap(Set<String> names) {
        if (mMap == null) {
            return;
        }
        removeMarkers();
        for (String name : names) {
            // Every name must be in CameraName; otherwise indexOf gives -1 and addMarker fails.
            addMarker(Arrays.asList(variables.CameraName).indexOf(name));
        }
    }

    /**
     * Zooms to the cameras from index first to index last, both included.
     */
    public void maps_set_bounds(int first, int last) {
        if (mMap == null) {
            return;
        }
        // The range needs first <= last, because a builder with no points throws
        // IllegalStateException on build().
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = first; i <= last; i++) {
            builder.include(new LatLng(variables.latitude[i], variables.longitude[i]));
        }
        // 100 px of padding keeps the edge markers off the border.
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    public void maps_show_info_window(int index) {
        // A camera that is not in the list has no marker.
        Marker marker = markers.get(index);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * Only a camera already on the map gets a new icon; for the others, addMarker picks the icon
     * when they are drawn.
     */
    public void maps_set_favourite_icon(int index, boolean favourite) {
        Marker marker = markers.get(index);
        if (marker != null) {
            marker.setIcon(icon(favourite));
        }
    }

    private void addMarker(int index) {
        // Callers always call removeMarkers first, so put never replaces a Marker that is still
        // drawn.
        markers.put(index, mMap.addMarker(new MarkerOptions()
                .position(new LatLng(variables.latitude[index], variables.longitude[index]))
                .title(variables.CameraName[index])
                .icon(icon(results.favourites_list.contains(variables.CameraName[index])))));
    }

    private static BitmapDescriptor icon(boolean favourite) {
        return BitmapDescriptorFactory.fromResource(favourite ? R.drawable.camera_favourite : R.drawable.camera);
    }

    private void removeMarkers() {
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        // Cleared so that maps_show_info_window and maps_set_favourite_icon find nothing for
        // markers that are gone.
        markers.clear();
    }
}

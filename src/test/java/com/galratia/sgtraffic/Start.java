/*
 * Prints what the first screen shows rather than asserting it, so it passes whatever the page
 * holds. The only failures are an exception or the feed never arriving. The server is stopped in
 * finally even when a step throws. DIRECTION_URL_API is static, so it keeps the server's address
 * after this test ends.
 */
package com.galratia.sgtraffic;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galratia.sgtraffic.stubs.StandInServer;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as the device: the stand-in servers on stubs/cameras, Picasso's
 * provider (Robolectric creates no manifest provider), MainActivity, then what its first screen
 * shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/cameras"), 80);
        // This must come before the activity is built, so any directions request goes to the local
        // server.
        DirectionFinder.DIRECTION_URL_API = server.directionsUrl();
        try {
            // The provider is registered before MainActivity is built, so it exists when the
            // activity first loads images.
            Robolectric.setupContentProvider(PicassoProvider.class);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the camera feed arrives in the background
            AppRun.waitFor(() -> AppRun.results(activity).updatedTime != null);

            TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("Tabs: " + titles);
            Spinner road = activity.findViewById(R.id.expressway_spinner);
            System.out.println("Road: " + road.getSelectedItem());
            ListView list = activity.findViewById(R.id.image_listview);
            // Each row is built by the adapter with no view to reuse, so its title and time fields
            // are freshly filled. An item of null prints as "(no image)".
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.println("  " + ((TextView) row.findViewById(R.id.image_title)).getText()
                        + "  " + ((TextView) row.findViewById(R.id.time_title)).getText()
                        + "  " + (list.getAdapter().getItem(i) == null ? "(no image)" : list.getAdapter().getItem(i)));
            }
        } finally {
            server.stop();
        }
    }
}

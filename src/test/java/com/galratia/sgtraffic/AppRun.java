package com.galratia.sgtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galratia.sgtraffic.stubs.StandInServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/**
 * What every test of the app starts from, as the start does: the stand-in servers on a copy of
 * stubs/cameras, Picasso's provider, then MainActivity.
 */
public abstract class AppRun {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File cameras;
    StandInServer server;

    @Before
    public void startServers() throws Exception {
        // Tests copy into this folder, for example 4705.png, without touching stubs/cameras.
        cameras = temp.newFolder("cameras");
        Path stubs = Paths.get("stubs/cameras");
        try (Stream<Path> files = Files.walk(stubs)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists every folder before its contents, so folders exist before their
                // files are copied.
                Files.copy(file, cameras.toPath().resolve(stubs.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 80 is also the DataMall port that
        // theStartAndASwipeRefreshGoOnWhileTheFeedIsOnItsWay holds itself.
        server = StandInServer.start(cameras, 80);
        // The field is static and outlives a test, so each test sets it again.
        DirectionFinder.DIRECTION_URL_API = server.directionsUrl();
        // Gives Picasso its context; without this, Picasso.get() has none under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServers() {
        server.stop();
    }

    /** Starts MainActivity and waits for the camera feed, which the list fetches in the background. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // updatedTime is only set once the feed has been handled.
        waitFor(() -> results(activity).updatedTime != null);
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and the clock until the condition holds (work on other threads may take
     * a while, and their delayed messages wait for the clock).
     */
    static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms, about 5 s. It then returns without failing, and the
        // caller's asserts report the problem.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    static Fragment page(MainActivity activity, int position) {
        // The tag FragmentPagerAdapter gives each page.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    static resultsFragment results(MainActivity activity) {
        return (resultsFragment) page(activity, 0).getChildFragmentManager().findFragmentById(R.id.fragment_results);
    }

    /** The map stand-in that the page's SupportMapFragment hands out. */
    static GoogleMap map(Fragment page, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    static ListView cameraList(MainActivity activity) {
        return activity.findViewById(R.id.image_listview);
    }
}

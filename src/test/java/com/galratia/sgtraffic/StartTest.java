/*
 * Checks the first start of MainActivity under Robolectric with GPS turned off. It expects four
 * tabs, with the map page and the settings page at their indices, and the results fragment
 * resumed. It also checks the placeholder ad and the GPS prompt dialog.
 */
package com.galratia.sgtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void startShowsTabsMapPageAdAndGpsPrompt() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The provider is turned off before start(), so the activity finds GPS off and shows the
        // prompt checked below.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        MainActivity activity = start();

        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Route", String.valueOf(tabs.getTabAt(3).getText()));
        assertTrue(page(activity, 0) instanceof MapsFragment);
        assertTrue(page(activity, 2) instanceof SettingsFragment);
        assertTrue(results(activity).isResumed());

        FrameLayout adContainer = activity.findViewById(R.id.adView);
        // The stub AdView shows "Ad" only after loadAd, so this proves an ad was requested into
        // the first child of the container.
        assertEquals("Ad", ((AdView) adContainer.getChildAt(0)).getText().toString());

        Dialog gpsPrompt = ShadowDialog.getLatestDialog();
        assertTrue(gpsPrompt.isShowing());
        assertEquals("Need to use GPS then can work leh. Go enable it ok?",
                ((TextView) gpsPrompt.findViewById(android.R.id.message)).getText().toString());
    }
}

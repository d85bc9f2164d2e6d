/*
 * Tests the search tab (page 1), the settings tab (page 2) and the options menu of MainActivity
 * under Robolectric. search() selects a road in the spinner, types a filter and waits for the
 * camera list to shrink. Tapping a result must switch the pager to the map page and load that
 * camera. Settings are checked in myPrefs and again through a fresh start(), which must read them
 * back into the controls. Some values are checked through the dialog text the app shows.
 */
package com.galratia.sgtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchAndSettingsTest extends AppRun {

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Search page: picks the road at that position of major_roads_array, types the text. */
    static ListView search(MainActivity activity, int road, String text) throws Exception {
        View page = page(activity, 1).requireView();
        ((Spinner) page.findViewById(R.id.major_roads_spinner)).setSelection(road);
        idle();
        ListView list = page.findViewById(R.id.camera_list);
        // The unfiltered count is taken before typing, so the wait can tell when the filter has
        // taken effect. An empty text passes at once. Any other text must match fewer cameras than
        // the road has, or the wait condition never holds.
        int all = list.getAdapter().getCount();
        ((TextInputEditText) page.findViewById(R.id.inputSearch)).setText(text);
        waitFor(() -> text.isEmpty() || list.getAdapter().getCount() < all);
        return list;
    }

    @Test
    public void searchFiltersARoadsCamerasAndShowsTheTappedOneOnTheMap() throws Exception {
        MainActivity activity = start();

        // Road position 3 lists 9 cameras unfiltered, the first of them the Ang Mo Kio one.
        ListView list = search(activity, 3, "");
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("CTE: Ang Mo Kio Ave 1 Flyover", list.getAdapter().getItem(0));

        list = search(activity, 3, "Braddell");
        assertEquals(1, list.getAdapter().getCount());
        // A click needs a row view, so the adapter builds one with no view to reuse.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();

        // After the tap the pager is back on page 0, the map.
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertEquals(1702, activity.ID);
        assertEquals("CTE: Braddell Flyover", activity.Name);
        ListView cameras = cameraList(activity);
        assertEquals(9, cameras.getAdapter().getCount());
        // The selected row is 21 − 18 = 3. 21 is the same index used for variables.latitude below,
        // so the list and the map point at the same camera.
        assertEquals(21 - 18, cameras.getSelectedItemPosition());
        GoogleMap map = map(page(activity, 0), R.id.map);
        // The map shows one marker per row of the 9-row camera list.
        assertEquals(9, map.getMarkers().size());
        assertEquals(variables.latitude[21], map.getCameraPosition().target.latitude, 0);
        // The camera centres on that camera's latitude at zoom 15.
        assertEquals(15, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void searchWithNoMatchListsNothing() throws Exception {
        assertEquals(0, search(start(), 1, "Orchard").getAdapter().getCount());
    }

    @Test
    public void settingsControlsSaveAndComeBack() throws Exception {
        MainActivity activity = start();
        View page = page(activity, 2).requireView();

        // Locale.ENGLISH keeps the day name in English, matching the app's "Today is" text on any
        // test machine.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        assertTrue(((TextView) page.findViewById(R.id.today_textview)).getText().toString().startsWith("Today is " + today + "."));
        // The day spinner stays disabled until enable_today is ticked.
        assertFalse(page.findViewById(R.id.day_spinner).isEnabled());

        page.findViewById(R.id.enable_today).performClick();
        assertTrue(page.findViewById(R.id.day_spinner).isEnabled());
        ((Spinner) page.findViewById(R.id.day_spinner)).setSelection(2);
        ((Spinner) page.findViewById(R.id.vehicle_spinner)).setSelection(1);

        page.findViewById(R.id.enable_time).performClick();
        assertEquals("Please select time", ((TextView) page.findViewById(R.id.time_textview)).getText().toString());
        page.findViewById(R.id.button_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 7 and minute 5 are shown zero-padded as "07:05", both on the page and in
        // activity.timeString.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:05", ((TextView) page.findViewById(R.id.time_textview)).getText().toString());
        assertEquals("07:05", activity.timeString);

        page.findViewById(R.id.enable_show_price).performClick();
        // A default of true makes the check prove that false was stored, not merely that the key
        // is absent.
        assertFalse(activity.myPrefs.getBoolean("SHOW_PRICE", true));
        page.findViewById(R.id.greyout_inactive_checkbox).performClick();
        assertFalse(activity.myPrefs.getBoolean("SHOW_ACTIVE_ONLY", true));
        // With the inactive filter turned off, the map page shows 12 markers.
        assertEquals(12, map(page(activity, 0), R.id.map).getMarkers().size());

        page.findViewById(R.id.button_save).performClick();
        assertTrue(dialogMessage().startsWith("These preferences are saved.\n\nVehicle Type: Motorcycle\n\nDay: Sunday"));
        assertEquals("07:05", activity.myPrefs.getString("TIME_SETTINGS", null));

        // A second start() builds a new activity, so these values come back only through the saved
        // preferences.
        View next = page(start(), 2).requireView();
        assertEquals(1, ((Spinner) next.findViewById(R.id.vehicle_spinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) next.findViewById(R.id.day_spinner)).getSelectedItemPosition());
        assertEquals("07:05", ((TextView) next.findViewById(R.id.time_textview)).getText().toString());
        // The time button is enabled again because the time option was saved as on.
        assertTrue(next.findViewById(R.id.button_time).isEnabled());
    }

    @Test
    public void defaultCameraNeedsALoadedCamera() {
        MainActivity activity = start();
        View page = page(activity, 2).requireView();

        // With no camera loaded, turning on the default location shows "not found" and stores
        // false.
        page.findViewById(R.id.enable_default_location).performClick();
        assertTrue(dialogMessage().startsWith("Default ERP gantry not found."));
        assertFalse(activity.myPrefs.getBoolean("ERP_ON_START_SETTINGS", true));

        page.findViewById(R.id.button_set_default_gantry).performClick();
        assertTrue(dialogMessage().startsWith("No ERP gantry loaded on main screen."));
        // Setting a default with nothing loaded stores the text "None".
        assertEquals("None", activity.myPrefs.getString("ERP_GANTRY_DEFAULT", null));
    }

    @Test
    public void theDefaultCameraIsLoadedOnTheNextStart() throws Exception {
        MainActivity activity = start();
        // Road position 9 filtered by "Bedok" leaves PIE: Bedok North as the first row.
        ListView list = search(activity, 9, "Bedok");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        View page = page(activity, 2).requireView();
        // The gantry is set as default before the start option is enabled, so the dialog names it.
        page.findViewById(R.id.button_set_default_gantry).performClick();
        page.findViewById(R.id.enable_default_location).performClick();
        assertEquals("The ERP gantry 'PIE: Bedok North' will be loaded automatically when this app is started in future.", dialogMessage());

        MainActivity next = start();
        assertEquals("PIE: Bedok North", next.Name);
        assertEquals(5794, next.ID);
        assertEquals(18, cameraList(next).getAdapter().getCount());
        // Position 69 − 54 = 15 in the 18-row list of that road.
        assertEquals(69 - 54, cameraList(next).getSelectedItemPosition());
        assertEquals("PIE: Tuas Flyover", map(page(next, 0), R.id.map).getMarkers().get(0).getTitle());

        // A second click turns the option off, so the next start loads no camera and Name is
        // "None".
        page(next, 2).requireView().findViewById(R.id.enable_default_location).performClick();
        assertEquals("None", start().Name);
    }

    @Test
    public void menuItemsOpenInstructionsAboutAndSettings() throws Exception {
        MainActivity activity = start();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(2, activity.mViewPager.getCurrentItem());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_instructions));
        // The menu item starts another activity; shownText builds it from the recorded intent.
        assertEquals(getString(R.string.instructions_text), shownText(shadowOf(activity).getNextStartedActivity()));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals(getString(R.string.about_text), shownText(shadowOf(activity).getNextStartedActivity()));
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String shownText(Intent intent) throws Exception {
        // The class comes from the intent's component name, so any Activity subclass the app
        // starts can be built here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The first child of the content frame is expected to be a TextView; another view type
        // would fail the cast.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}

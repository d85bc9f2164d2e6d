/*
 * Hosts the app's swipeable pages and passes user actions on to the map page. onCreate links a
 * ViewPager to a TabLayout and restores saved preferences into the checkboxes, the favourites
 * toggle and the selected camera ID and Name. It also warns when GPS is off and loads an adaptive
 * banner ad. Later clicks, menu choices and permission results find the page-0 MapsFragment by its
 * pager tag and call into it, so that page must exist before those handlers run. The checkbox and
 * toggle handlers write preferences back, and onCreate reads them on the next launch.
 */
package com.galratia.sgtraffic;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult compares against to recognise the fine-location
     * permission result.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private FrameLayout adContainerView;
    private AdView adView;
    // Declaring Your View and Variables


    // The ViewPager that will host the section contents.
    public ViewPager mViewPager;
    TabLayout mSlidingTabLayout;
    AdView mAdView;
    Button btnShowActive;
    public Boolean show_favourites;
    public CheckBox show_fullmap_checkbox;
    public ToggleButton show_favourites_button;

    /**
     * Currently selected camera. A Name of "None" means no camera is chosen, and onCreate replaces
     * both values only when a saved default camera exists.
     */
    public int ID = 4712;
    public String Name = "None";
    public SharedPreferences myPrefs = null;
    /**
     * Written only by setTimeString.
     */
    String timeString = null;

    // Fixed values each CameraID has
    int[] CameraID = {4702,4701,4712,2703,4709,2705,4716,4707,4705,2708,4704,2707,4708,4706,4714,4710,2704,2706,1711,1705,1702,1707,1704,1709,1701,1703,1706,4703,4713,2701,2702,3798,3704,3702,3705,3793,3795,3796,3797,8701,8704,8702,8706,1005,1001,1003,1002,1004,1006,1503,1504,1505,1502,1501,6705,5794,6706,6710,6713,6711,5795,6712,6714,6715,5798,6701,6704,6708,5797,6703,6716,5799,9701,9706,9705,9703,9704,9702,4799,4798,7795,7796,7798,7797,7794,7793,7791};
    String[] Expressway = {"AYE","AYE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","BKE","CTE","CTE","CTE","CTE","CTE","CTE","CTE","CTE","CTE","Checkpoint","Checkpoint","Checkpoint","Checkpoint","ECP","ECP","ECP","ECP","ECP","ECP","ECP","ECP","KJE","KJE","KJE","KJE","KPE","KPE","KPE","KPE","KPE","KPE","MCE","MCE","MCE","MCE","MCE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","PIE","SLE","SLE","SLE","SLE","SLE","SLE","Sentosa","Sentosa","TPE","TPE","TPE","TPE","TPE","TPE","TPE"};
    String[] CameraName = {"AYE: Keppel Viaduct","AYE: Towards Alexandra Road","BKE: After Tuas West Road","BKE: Chantek Flyover","BKE: Clementi Ave 6 Entrance","BKE: Dairy Farm Flyover","BKE: Entrance from Benoi Rd","BKE: Entrance from Jln Ahmad Ibrahim","BKE: Entrance from Yuan Ching Rd","BKE: Exit 5 to KJE (Towards Checkpoint)","BKE: Lower Delta Road","BKE: Mandai Rd Entrance","BKE: Near Dover Drive","BKE: Near NUS","BKE: Near West Coast Walk","BKE: Towards Pandan Gardens","BKE: Woodlands Flyover (Towards Checkpoint)","BKE: after KJE Exit","CTE: Ang Mo Kio Ave 1 Flyover","CTE: Ang Mo Kio Ave 5 Flyover","CTE: Braddell Flyover","CTE: Bukit Merah Flyover","CTE: Entrance from Chin Swee Road","CTE: Exit 6 to Bukit Timah Road","CTE: Moulmein Flyover","CTE: St George Road","CTE: Yio Chu Kang Flyover","Checkpoint: Second Link at Tuas","Checkpoint: Tuas Checkpoint","Checkpoint: Woodlands Causeway (Towards Johor)","Checkpoint: Woodlands Checkpoint (Towards BKE)","ECP: Benjamin Sheares Bridge","ECP: Entrance from MCE","ECP: Entrance from PIE","ECP: Exit 2A to Changi Coast Road","ECP: Laguna Flyover","ECP: Marine Parade Flyover","ECP: Tanjong Katong Flyover","ECP: Tanjong Rhu","KJE: Choa Chu Kang West Flyover","KJE: Entrance From Choa Chu Kang Dr","KJE: Exit To BKE","KJE: Tengah Flyover","KPE: Defu Flyover","KPE: KPE/ECP","KPE: KPE/PIE","KPE: Kallang Bahru","KPE: Kallang Way Flyover","KPE: Tampines Flyover","MCE: MCE 1.02km","MCE: MCE/ECP","MCE: Marina Boulevard","MCE: Marina Boulevard/Marina Coastal Drive","MCE: Maxwell Road","PIE: Adam Road","PIE: Bedok North","PIE: Bukit Timah Expressway","PIE: Entrance from Jalan Anak Bukit","PIE: Entrance from Simei Ave","PIE: Entrance to PIE from ECP Changi","PIE: Eunos Flyover","PIE: Exit 27 to Clementi Ave 6","PIE: Exit 35 to KJE","PIE: Hong Kah Flyover","PIE: Kallang Way","PIE: Kim Keat Link","PIE: Mount Pleasant","PIE: Nanyang Flyover","PIE: Paya Lebar Flyover","PIE: Thomson Flyover","PIE: Tuas Flyover","PIE: Woodsville Flyover","SLE: Lentor Flyover","SLE: Mandai Flyover","SLE: Marsiling Flyover","SLE: SLE(BKE) Exit","SLE: Ulu Sembawang Flyover","SLE: Upp Thomson Flyover","Sentosa: Sentosa Gateway (Towards Sentosa)","Sentosa: Sentosa Gateway (Towards Telok Blangah)","TPE: Entrance To Tampines Flyover","TPE: Exit to Punggol Flyover","TPE: Seletar Flyover","TPE: Seletar West Link","TPE: TPE(KPE) Exit","TPE: Tampines Ave 10 Entrance","TPE: Upp Changi Flyover Towards PIE"};
    double[] latitude = {1.27237,1.28710,1.341244001,1.350477908,1.312019,1.367285720,1.3222700,1.333446481,1.326180,1.386500,1.278770,1.398300,1.299390,1.297920,1.310230,1.321530,1.429588536,1.414142,1.352960,1.375925022,1.343550150,1.280365843,1.285693989,1.313842317,1.323604823,1.328147222,1.388610,1.348697862,1.347645829,1.447023728,1.445554109,1.291584840,1.295855016,1.338310,1.327430,1.309330837,1.301451452,1.297512569,1.295657333,1.386470,1.389900,1.390590,1.366400,1.363519886,1.295313320,1.323957439,1.319541067,1.319535712,1.357098686,1.270664087,1.294098914,1.275297715,1.271350907,1.274143944,1.3321171,1.3309693,1.349428893,1.344205,1.340298,1.337710,1.326024822,1.332691,1.361742,1.356299,1.320360781,1.329334,1.326574036,1.345996,1.322875288,1.328899,1.322893,1.328171608,1.394663330,1.412700560,1.426277120,1.422857,1.422143110,1.394740810,1.2602777740,1.2599999970,1.384327410,1.395592940,1.397488420,1.400025750,1.379886580,1.377047040,1.354245};
    double[] longitude = {103.832400,103.796330,103.643913400,103.791033600,103.763002,103.779469800,103.6745300,103.652700800,103.730280,103.774700,103.823750,103.774247,103.779900,103.782050,103.764380,103.752730,103.769311000,103.771168,103.857190,103.858798600,103.860198400,103.830451100,103.837524500,103.845603000,103.858780200,103.862203300,103.858060,103.635041300,103.636695500,103.771654300,103.768339700,103.861598700,103.880314700,103.980320,103.973830,103.935050400,103.910596300,103.898301900,103.885283000,103.741430,103.748430,103.771700,103.708990,103.905394000,103.871146000,103.872857600,103.878562700,103.875066800,103.902042000,103.856977900,103.876056200,103.866390400,103.861828400,103.851316800,103.817700100,103.916861600,103.795279900,103.785770,103.945652,103.977827,103.905625,103.770278,103.703341,103.716071,103.877174100,103.858222,103.826857300,103.690160,103.891079300,103.841210,103.663505100,103.868519100,103.834746,103.806427100,103.787166400,103.773005,103.795420600,103.817970900,103.823888900,103.823611100,103.915857,103.905157100,103.854004700,103.857025300,103.920091700,103.929469800,103.963782};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Opened before any preference read below; MODE_PRIVATE keeps the file to this app.
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);

        // Create the adapter that will return a fragment
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Set up the Viewpager with the sections adapter.
        mViewPager = findViewById(R.id.view_pager);
        // With an offscreen limit of 3, pages up to three positions from the current one stay
        // created. Page 0 therefore stays findable by its tag while page 2 is shown.
        mViewPager.setAdapter(mViewPagerAdapter);

        //initiate the page limit to 3 (after which pages are recycled)
        mViewPager.setOffscreenPageLimit(3);

        // Set the ViewPager into the TabLayout (the sliding tabs)
        mSlidingTabLayout = findViewById(R.id.sliding_tabs);
        // setupWithViewPager builds tabs from the adapter's page titles and keeps tab selection
        // and the pager's current page in sync in both directions.
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Checked only at creation. show() does not block, so the rest of onCreate continues while
        // the dialog is open.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            showGPSDisabledAlertToUser();
        }

        // Retrieves the preferences from the phone and stores it in my variables.
        Boolean cameraOnStart = myPrefs.getBoolean("ERP_ON_START_SETTINGS",false);
        // Fallbacks apply on a first launch: no default camera ("None"), and both display options
        // off.
        String defaultCamera = myPrefs.getString("ERP_GANTRY_DEFAULT", "None");
        Boolean showFullMap = myPrefs.getBoolean("SHOW_FULL_MAP", false);
        show_favourites = myPrefs.getBoolean("SHOW_FAVOURITES", false);

        // Set Initial Checkbox Values depending on the saved preferences.
        // Ensure that the Road Filter Checkbox is always unchecked whenever the app opens.
        CheckBox checkBox = findViewById(R.id.road_filter_checkbox);
        checkBox.setChecked(false);

        // Get the Show Full Map checkbox and set it to be checked if the user required it. By default, this feature is disabled.
        show_fullmap_checkbox = findViewById(R.id.show_full_map_checkbox);
        show_fullmap_checkbox.setChecked(showFullMap);

        // Get the Show Favourites Button and set it to be toggled if the user required it. By default, this feature is disabled.
        show_favourites_button = findViewById(R.id.show_favourites_button);
        // show_favourites is read from preferences here and is not updated when the toggle is
        // clicked later.
        show_favourites_button.setChecked(show_favourites);

        // If the user did not choose "None" as their default camera (i.e. they have a default camera).
        if (!defaultCamera.equals("None")) {

            // The saved default is matched by its exact display name, so it must be one of the
            // variables.CameraName entries. Its position then picks the ID from the parallel
            // variables.CameraID array.
            int index = Arrays.asList(variables.CameraName).indexOf(defaultCamera);
            // Example: if the saved name sits at position 5 of variables.CameraName, ID becomes
            // variables.CameraID[5].
            Name = defaultCamera;
            ID = variables.CameraID[index];
        }

        // When start-up display is off, Name is cleared back to "None" after the lookup, but ID
        // keeps the default camera's value.
        if(cameraOnStart == false){ Name = "None"; }

        // Ads - Initialize the MobileAds SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Gets the ad container defined in layout/activity_main.xml.
        adContainerView = findViewById(R.id.adView);

        // Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        // The unit ID is set before the view is attached, and loadBanner sets the size, because
        // AdView needs both before loadAd.
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainerView.addView(adView);
        // Runs last so the AdView is already in the container when the request starts.
        loadBanner();
    }

    /**
     * Size must be set before loadAd; the ad then loads asynchronously and fills the view when
     * ready.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner as wide as the display, measured in density-independent
     * pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Pixels are converted to dp by dividing by density. Example: 1080 px at density 2.75
        // gives 392.7, truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds a modal prompt that offers the system location settings screen.
     */
    private void showGPSDisabledAlertToUser() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Need to use GPS then can work leh. Go enable it ok?")
                .setCancelable(false)
                .setPositiveButton("Go to Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the system location settings; GPS is not checked again
                                // when the user returns.
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Returning false hides the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu is shown.
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Jumps directly to the pager page at position 2.
                mViewPager.setCurrentItem(2);
                return true;
            case R.id.action_instructions:
                Intent intent_instructions = new Intent(this, InstructionsActivity.class);
                startActivity(intent_instructions);
                return true;
            case R.id.action_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Passing true animates the scroll to the target page.
     */
    public void selectFragment(int pos){
        mViewPager.setCurrentItem(pos,true);
    }

    /**
     * Stores the new time, then refreshes the map page's list.
     */
    public void setTimeString(String new_time_string) {
        // Setter for time string.
        timeString = new_time_string;
        // Get Map fragment and refresh its list
        MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
        firstFragment.maps_refresh_list();
    }

    public void setID(int newID){
        // Setter for ID
        ID = newID;
    }

    public void setName(String newName){
        // Setter for Name
        Name = newName;
    }

    /**
     * Switches to the map page first, records the choice in ID and Name, then passes the same
     * values to MapsFragment, which may throw JSONException.
     */
    public void main_get_input_and_run(int input_ID, String input_Name) throws JSONException {
        // Switch Back to View 0 (The Map Fragment)
        mViewPager.setCurrentItem(0);
        ID = input_ID;
        Name = input_Name;
        MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
        firstFragment.maps_get_input_and_run(input_ID,input_Name);
    }

    /**
     * Forwards a camera index to the map page, which moves the map view to that camera.
     */
    public void main_move_camera(int index){
        // Move selected camera in Map Fragment
        MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
        firstFragment.maps_move_camera(index);
    }

    /**
     * Static, so callers only need some Context. Returns true only when a ConnectivityManager is
     * available, there is an active network, and that network reports itself connected; every
     * other case returns false.
     */
    public static boolean isNetworkStatusAvailable (Context context) {
        // Check whether the android device is connected to the Internet
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if(networkInfo != null) {
                // An active network can exist without being connected, for example while it is
                // still connecting, so this check is separate from the null check.
                if(networkInfo.isConnected())
                    return true;
                else
                    return false;
            } else
                return false;
        } else
            return false;
    }

    /**
     * Only the fine-location request code is handled; other codes fall through the switch and are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Make sure it's our original location request.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // An empty grantResults array means the request was interrupted, so nothing is
                // enabled. The permission is also checked again through ContextCompat before
                // location features are turned on.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION) ==
                                PackageManager.PERMISSION_GRANTED) {
                    // Enable location button if it's a go.
                    MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
                    // Enables the map's my-location control once the permission is granted.
                    firstFragment.enable_location_button();
                }
                break;
        }
    }

    /**
     * The casts assume the clicked view is a CheckBox; only the show-full-map checkbox ID is acted
     * on.
     */
    public void onFullMapClicked(View view) throws ExecutionException, InterruptedException {
        // When the user clicked on the Show Full Map Checkbox
        boolean checked = ((CheckBox) view).isChecked();
        switch(view.getId()) {

            case R.id.show_full_map_checkbox:
                SharedPreferences.Editor editor = myPrefs.edit();
                MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
                // Stored under the same key that onCreate reads to restore the checkbox on the
                // next launch.
                editor.putBoolean("SHOW_FULL_MAP", checked);
                // Applied to the map at once. commit() then writes the preference synchronously.
                firstFragment.fullMap(checked);
                editor.commit();

                new AlertDialog.Builder(MainActivity.this);
            break;
        }
    }

    /**
     * Handles the show-favourites toggle by filtering the results list and saving the choice.
     */
    public void onShowFavouritesClicked(View view) throws ExecutionException, InterruptedException, JSONException {
        // When the user clicked on the Show Favourites Only Toggle Button
        boolean checked = ((ToggleButton) view).isChecked();
        switch(view.getId()) {

            case R.id.show_favourites_button:

                SharedPreferences.Editor editor = myPrefs.edit();
                // Get the result fragment
                Fragment firstFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
                // The results list is a child fragment nested in the map page, so it is found
                // through that page's child fragment manager rather than the activity's.
                FragmentManager childFm = firstFragment.getChildFragmentManager();
                resultsFragment res = (resultsFragment) childFm.findFragmentById(R.id.fragment_results);
                // The filter is applied to the list first, and then the choice is saved under the
                // key onCreate uses to restore the toggle.
                res.toggleShowFavourites(checked);
                editor.putBoolean("SHOW_FAVOURITES", checked);
                editor.commit();

                new AlertDialog.Builder(MainActivity.this);
                break;
        }
    }

    /**
     * Has no View parameter, so it is called from code rather than bound to a layout click; it
     * asks the map page to redraw its markers.
     */
    public void onShowPriceChanged() throws ExecutionException, InterruptedException {
        MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
        firstFragment.updateMarkers();
    }

    public void onRefreshClicked(View view) throws ExecutionException, InterruptedException {
        // When the user clicks on the Refresh Button above the Results section, refresh the markers.
        MapsFragment firstFragment = (MapsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
        // The list is reloaded before the confirmation toast appears.
        firstFragment.maps_refresh_list();
        Toast.makeText(this, "Refreshed", Toast.LENGTH_SHORT).show();
    }
}

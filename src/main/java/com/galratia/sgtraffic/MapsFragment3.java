/*
 * Shows a map that plots a fixed set of ERP gantries, looks up a driving route between two typed
 * addresses, and draws that route with start and end markers. onCreateView inflates the layout,
 * wires the buttons and checkbox, and asks the child map fragment for its map. The map arrives
 * later in onMapReady, which adds the gantry markers. A search runs from the Get Route button or
 * the checkbox through sendRequest into a DirectionFinder, which reports back through
 * onDirectionFinderStart and then onDirectionFinderSuccess. Those callbacks share the marker and
 * polyline lists, the progress dialog and the instructions HTML that the Steps button displays.
 */
package com.galratia.sgtraffic;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own DirectionFinderListener and map-ready callback, so both the route results and
 * the GoogleMap are delivered to this same instance.
 */
public class MapsFragment3 extends Fragment implements DirectionFinderListener, OnMapReadyCallback {

    private Button btnFindPath, btnClearAll, btnHelp, btnSteps;
    private EditText etOrigin;
    private EditText etDestination;
    private LinearLayout ll;
    /**
     * Holds the route overlays from the latest search. onDirectionFinderStart removes them from
     * the map, and onDirectionFinderSuccess replaces each list with a fresh one.
     */
    private List<Marker> originMarkers = new ArrayList<>();
    private List<Marker> destinationMarkers = new ArrayList<>();
    private List<Polyline> polylinePaths = new ArrayList<>();
    /**
     * Created in onDirectionFinderStart and dismissed in onDirectionFinderSuccess, so a start
     * callback has to come before each success callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until onMapReady runs; every later marker, polyline and camera call goes through
     * it.
     */
    private GoogleMap mMap;
    /**
     * The avoid-ERP choice passed to DirectionFinder. It starts true, as the help text says the
     * checkbox is checked by default.
     */
    Boolean erp_checked = true;
    CheckBox enableAvoidERP;

    /**
     * The host activity, saved in onCreateView and used in onMapReady for the location permission
     * check.
     */
    private FragmentActivity fa;

    // HTML text shown by the Steps button
    private String full_instructions = "<b><u>Detailed Journey Instructions</u></b><br><br>After getting the route from the start to destination address, detailed steps of the journey will be shown here.";

    // list to store all ERP gantries names
    final String[] ERP_Gantries_Name = new String[]{
            "Clementi Avenue 2 into AYE (City) (53)", "Clementi Avenue 6 into AYE (City) (52)", "AYE to City before Alexandra Road (36)", "AYE to City Before Clementi Avenue 6 (74)", "AYE to Tuas Before Clementi Road (41)",
            "Bukit Timah Expressway\n(Sb btw Dairy Farm Rd & PIE) (54)", "Anson Road (6)", "Bayfront Ave towards Raffles Ave (66)", "Bayfront Ave towards Marina Boulevard (69)", "Beach Road (16)",
            "Bencoolen Street (9)", "Central Boulevard (28)", "Eu Tong Sen Street (3)", "Eu Tong Sen Street at Central (60)", "Fullerton Road eastbound at Fullerton Hotel (63)",
            "Fullerton Road westbound at One Fullerton (64)", "Havelock Road/Clemenceau Ave (19)", "Havelock Road/CTE Exit (20)", "Lim Teck Kim Road (5)", "Merchant Road/Clemenceau Ave (24)",
            "Merchant Road/CTE Exit (25)", "New Bridge Road before\nUpper Circular Road (61)", "Nicoll Highway (2)", "North Bridge Road (11)", "Queen Street (10)",
            "Republic Boulevard (18)", "River Valley Road (23)", "Sheares Avenue towards Sheares Link (72)", "South Bridge Road before Upper Circular Road (62)", "Tanjong Pagar Road (7)",
            "Temasek Boulevard (17)", "Victoria Street (1)", "CTE after Braddell Road (31)", "CTE before Braddell Road (35)", "CTE from Balestier Road (34)",
            "CTE from Serangoon Road (33)", "CTE Northbound after PIE (46)", "CTE Northbound before exit to PIE (51)", "CTE Slip Road to PIE (Changi)/\nSerangoon (68)", "PIE to CTE Northbound before Braddell Road (67)",
            "Dunearn Road / Wayang Satu Flyover (43)", "Dunearn Road / Whitley Road (44)", "ECP Eastbound before exit to KPE (73)", "ECP to City (30)", "KPE Southbound after Defu Flyover (50)",
            "KPE Southbound exit to ECP (City) (80)", "Slip Road from Westbound MCE\ntowards Maxwell Road (29)", "Marina Boulevard to MCE Eastbound (92)", "MCE Eastbound before exit\nto Central Boulevard (93)", "MCE Westbound before exit to Maxwell Road (91)",
            "MCE Westbound exit to Marina Coastal Drive (90)", "Buyong Road (21)", "Cairnhill Road (27)", "Clemenceau Ave (26)", "Fort Canning Tunnel (49)",
            "Killiney Road (15)", "Kramat Road (22)", "Orchard Link (4)", "Orchard Road (13)", "Orchard Road after Handy Road (48)",
            "Orchard Road after YMCA (47)", "Orchard Turn (14)", "Oxley Road (12)", "Upper Bukit Timah Rd Southbound\nafter Hume Ave (55)", "Geylang Bahru (58)",
            "Geylang Road (70)", "Kallang Bahru (57)", "Thomson Road after Toa Payoh Rise (39)", "Toa Payoh Lorong 6 (56)", "Upper Boon Keng Road (59)",
            "Bendemeer Road (40)", "Woodsville Tunnel (71)", "PIE after Kallang Bahru\non Woodsville Flyover (32)", "PIE into CTE (42)", "PIE Slip Road to Bendemeer Road (45)",
            "PIE to Changi / Whitley Road (38)", "PIE to Changi after Adam Road Exit (37)", "PIE westbound before Eunos Link (65)"
    };

    // list to store all ERP gantries GPS coordinates
    LatLng AYE53 = new LatLng(1.30882, 103.76641);
    LatLng AYE52 = new LatLng(1.31514, 103.76085);
    LatLng AYE36 = new LatLng(1.28740121634148, 103.795725547986);
    LatLng AYE74 = new LatLng(1.31633, 103.75874);
    LatLng AYE41 = new LatLng(1.30122, 103.77648);
    LatLng BKE54 = new LatLng(1.35497619417284, 103.785584072373);
    LatLng CBD6 = new LatLng(1.27317443818723, 103.844315362385);
    LatLng CBD66 = new LatLng(1.28548763271934, 103.860698748752);
    LatLng CBD69 = new LatLng(1.28548223255279, 103.860883785816);
    LatLng CBD16 = new LatLng(1.29818877827984, 103.857814112006);
    LatLng CBD9 = new LatLng(1.30288451574635, 103.853607815326);
    LatLng CBD28 = new LatLng(1.27470727515891, 103.860046114474);
    LatLng CBD3 = new LatLng(1.28096603435063, 103.840499538657);
    LatLng CBD60 = new LatLng(1.28923743019218, 103.847470112542);
    LatLng CBD63 = new LatLng(1.28613925827856, 103.853618191657);
    LatLng CBD64 = new LatLng(1.28600751718741, 103.853716359531);
    LatLng CBD19 = new LatLng(1.28845017923826, 103.841601506306);
    LatLng CBD20 = new LatLng(1.28787247651694, 103.842210338212);
    LatLng CBD5 = new LatLng(1.27348399548328, 103.84187672392);
    LatLng CBD24 = new LatLng(1.29004484661211, 103.84240226069);
    LatLng CBD25 = new LatLng(1.2888685244196, 103.844212960053);
    LatLng CBD61 = new LatLng(1.28930308488518, 103.847742558347);
    LatLng CBD2 = new LatLng(1.29976190692111, 103.861979622368);
    LatLng CBD11 = new LatLng(1.29968660774609, 103.856513020817);
    LatLng CBD10 = new LatLng(1.30130150713318, 103.8549538293);
    LatLng CBD18 = new LatLng(1.2959498515267, 103.862455096768);
    LatLng CBD23 = new LatLng(1.29295672712952, 103.843858729201);
    LatLng CBD72 = new LatLng(1.2842371, 103.8615171);
    LatLng CBD62 = new LatLng(1.28837230469095, 103.848870707579);
    LatLng CBD7 = new LatLng(1.27297680515358, 103.843088804269);
    LatLng CBD17 = new LatLng(1.2960690982143, 103.860014893734);
    LatLng CBD1 = new LatLng(1.30048971651456, 103.855723720646);
    LatLng CTE31 = new LatLng(1.33429776029387, 103.862319900553);
    LatLng CTE35 = new LatLng(1.34630898728722, 103.859544595156);
    LatLng CTE34 = new LatLng(1.31845461108959, 103.85211100924);
    LatLng CTE33 = new LatLng(1.32910418687177, 103.864570397885);
    LatLng CTE46 = new LatLng(1.33403731711135, 103.862158627957);
    LatLng CTE51 = new LatLng(1.3261603219109, 103.860595050264);
    LatLng CTE68 = new LatLng(1.33429942187613, 103.862410215902);
    LatLng CTE67 = new LatLng(1.33379255155127, 103.862011304094);
    LatLng DR43 = new LatLng(1.32167523048838, 103.823355598617);
    LatLng DR44 = new LatLng(1.32113469831557, 103.825323756791);
    LatLng ECP73 = new LatLng(1.29551, 103.87229);
    LatLng ECP30 = new LatLng(1.29527, 103.8767);
    LatLng KPE50 = new LatLng(1.359544930873536, 103.90342026314386);
    LatLng KPE80 = new LatLng(1.29379824000824, 103.875221773091);
    LatLng MCE29 = new LatLng(1.27460393692601, 103.850069988084);
    LatLng MCE92 = new LatLng(1.27496985429834, 103.865887487548);
    LatLng MCE93 = new LatLng(1.27154613148219, 103.855595940993);
    LatLng MCE91 = new LatLng(1.27134909878131, 103.855558395745);
    LatLng MCE90 = new LatLng(1.27504001092194, 103.867386551138);
    LatLng OC21 = new LatLng(1.30053526292666, 103.843117571359);
    LatLng OC27 = new LatLng(1.30566826762847, 103.837475783768);
    LatLng OC26 = new LatLng(1.29783327881683, 103.843762372922);
    LatLng OC49 = new LatLng(1.29776731983024, 103.846373081041);
    LatLng OC15 = new LatLng(1.29937578008594, 103.839716951288);
    LatLng OC22 = new LatLng(1.30160724766252, 103.842011763745);
    LatLng OC4 = new LatLng(1.30053587537632, 103.834915244616);
    LatLng OC13 = new LatLng(1.30472626154639, 103.832410370474);
    LatLng OC48 = new LatLng(1.29872030869066, 103.847814431076);
    LatLng OC47 = new LatLng(1.2981570501332, 103.847854469115);
    LatLng OC14 = new LatLng(1.30335266372165, 103.832493229636);
    LatLng OC12 = new LatLng(1.29917050409445, 103.841360584573);
    LatLng OTH55 = new LatLng(1.35326083005851, 103.769678291571);
    LatLng ORR58 = new LatLng(1.32036043005917, 103.871637787947);
    LatLng ORR70 = new LatLng(1.31007643753997, 103.870748807066);
    LatLng ORR57 = new LatLng(1.32197490315522, 103.872905099004);
    LatLng ORR39 = new LatLng(1.33727678080648, 103.83729764431);
    LatLng ORR56 = new LatLng(1.34062171746891, 103.853256089);
    LatLng ORR59 = new LatLng(1.31351569478552, 103.870020071292);
    LatLng PIE40 = new LatLng(1.32735, 103.86842);
    LatLng PIE71 = new LatLng(1.32567, 103.86804);
    LatLng PIE32 = new LatLng(1.32632947958352, 103.870532957615);
    LatLng PIE42 = new LatLng(1.32897426417223, 103.86457345379);
    LatLng PIE45 = new LatLng(1.32622, 103.87041);
    LatLng PIE38 = new LatLng(1.32729264502703, 103.829176882637);
    LatLng PIE37 = new LatLng(1.33059597770337, 103.820069683038);
    LatLng PIE65 = new LatLng(1.32898761576127, 103.912442043008);

    /**
     * Gantry positions in the same order as ERP_Gantries_Name, so index i in both arrays describes
     * the same gantry. onMapReady pairs them by index, so adding an entry to one array without the
     * other would shift every later marker title onto the wrong position.
     */
    LatLng[] ERP_Gantries_LatLng = new LatLng[]{
            AYE53, AYE52, AYE36, AYE74, AYE41,
            BKE54, CBD6, CBD66, CBD69, CBD16,
            CBD9, CBD28, CBD3, CBD60, CBD63,
            CBD64, CBD19, CBD20, CBD5, CBD24,
            CBD25, CBD61, CBD2, CBD11, CBD10,
            CBD18, CBD23, CBD72, CBD62, CBD7,
            CBD17, CBD1, CTE31, CTE35, CTE34,
            CTE33, CTE46, CTE51, CTE68, CTE67,
            DR43, DR44, ECP73, ECP30, KPE50,
            KPE80, MCE29, MCE92, MCE93, MCE91,
            MCE90, OC21, OC27, OC26, OC49,
            OC15, OC22, OC4, OC13, OC48,
            OC47, OC14, OC12, OTH55, ORR58,
            ORR70, ORR57, ORR39, ORR56, ORR59,
            PIE40, PIE71, PIE32, PIE42, PIE45,
            PIE38, PIE37, PIE65
    };

    /**
     * Gantry codes, also aligned by index. Each code equals the number in parentheses at the end
     * of the matching name. For example, index 0 is "53" for the Clementi Avenue 2 entry and for
     * position AYE53.
     */
    final String[] ERP_Gantries_Code = new String[]{"53", "52", "36", "74", "41", "54", "6", "66", "69", "16", "9", "28", "3", "60", "63", "64", "19",
            "20", "5", "24", "25", "61", "2", "11", "10", "18", "23", "72", "62", "7", "17", "1", "31", "35", "34",
            "33", "46", "51", "68", "67", "43", "44", "73", "30", "50", "80", "29", "92", "93", "91", "90", "21",
            "27", "26", "49", "15", "22", "4", "13", "48", "47", "14", "12", "55", "58", "70", "57", "39", "56", "59",
            "40", "71", "32", "42", "45", "38", "37", "65"};

    /**
     * Holds one slot per gantry, sized from the name array and filled in onMapReady. Every entry
     * stays null until the map is ready.
     */
    Marker[] locationMarker = new Marker[ERP_Gantries_Name.length];

    /**
     * Zone label for each gantry, in the same index order as the names. It has 78 entries, like
     * the name, position and code arrays.
     */
    final String[] ERP_Gantries_Zone = new String[]{"AYC", "AYC", "AY1", "AYC", "AYT",
            "BKE", "CBD", "SR2", "SR1", "BMC",
            "BMC", "CBD", "CBD", "SR2", "SR2",
            "SR1", "CBD", "CBD", "CBD", "CBD",
            "CBD", "SR1", "BMC", "BMC", "BMC",
            "BMC", "BMC", "CBD", "SR1", "CBD",
            "BMC", "BMC", "CT1", "CT4", "CT1",
            "CT1", "CT5", "CT6", "CT2", "CT5",
            "DZ1", "DZ1", "EC3", "EC1", "KP2",
            "KP1", "CBD", "MC2", "MC2", "MC1",
            "MC1", "OC1", "OC1", "OC1", "OC2",
            "OC1", "OC1", "OC1", "OC1", "OC3",
            "OC2", "OC1", "OC1", "UBT", "GBZ",
            "KAL", "KBZ", "THM", "TPZ", "BKZ",
            "OR1", "OR1", "PE1", "PE3", "PE1",
            "PE2", "PE2", "PE4"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved here because getMapAsync below is what later triggers onMapReady, which needs the
        // activity.
        fa = super.getActivity(); // get parent activity
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root view itself.
        ll = (LinearLayout) inflater.inflate(R.layout.activity_maps3, container, false);
        // The map fragment sits inside the inflated layout and is found through the child fragment
        // manager. getMapAsync hands the map to onMapReady later, not during this call.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map2);
        mapFragment.getMapAsync(this);

        btnFindPath = ll.findViewById(R.id.btnFindPath);
        btnClearAll = ll.findViewById(R.id.btnClearAll);
        btnHelp = ll.findViewById(R.id.btnHelp);
        btnSteps= ll.findViewById(R.id.btnSteps);
        etOrigin = ll.findViewById(R.id.etOrigin);
        etDestination = ll.findViewById(R.id.etDestination);
        enableAvoidERP = ll.findViewById(R.id.enable_avoid_erp);

        btnFindPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed using the window token of this fragment's root view, and
                // only then is the request started.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                sendRequest();
            }
        });

        btnClearAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both address fields and resets the Steps text to the same placeholder
                // used when the field is declared. Markers and route lines stay on the map until
                // the next search's start callback removes them.
                etOrigin.getText().clear();
                etDestination.getText().clear();
                full_instructions = "<b><u>Detailed Journey Instructions</u></b><br><br>After getting the route from the start to destination address, detailed steps of the journey will be shown here.";
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getActivity());
                // Html.fromHtml turns the b, u and br tags into styled text for the dialog. The
                // null positive-button listener means Ok just closes it.
                helpBuilder.setMessage(Html.fromHtml("<u><b>Instructions</b></u><br><br>Enter the start address and destination address and press the 'Get Route' button to show the recommended route between these 2 points.<br><br>Press the 'Steps' button to show the detailed steps for the whole journey.<br><br>By default, the 'Try to Avoid ERP' checkbox is checked. When checked, ERP gantries will be avoided as much as possible but sometimes it is not possible to avoid all of them.<br><br>When unchecked, the recommended path will be the one which takes the shortest time, not necessarily the shortest distance. No effort will be made to avoid any gantries.<br><br>If any of the entered addresses cannot be identified, you will be prompted to enter again.<br><br>Happy avoiding ERP! =)"));
                helpBuilder.setPositiveButton("Ok", null);
                AlertDialog helpDialog = helpBuilder.create();
                helpDialog.show();
            }
        });

        btnSteps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getActivity());
                // Reads full_instructions at click time, so it shows the steps of the most recent
                // successful search, or the placeholder if none has succeeded since the last
                // reset.
                helpBuilder.setMessage(Html.fromHtml(full_instructions));
                helpBuilder.setPositiveButton("Ok", null);
                AlertDialog helpDialog = helpBuilder.create();
                helpDialog.show();
            }
        });

        enableAvoidERP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is taken from the checkbox's new state, so the next sendRequest uses
                // the updated choice.
                erp_checked = ((CheckBox) v).isChecked();
                switch(v.getId()) {
                    case R.id.enable_avoid_erp:
                        // hide keyboard
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                        erp_checked = enableAvoidERP.isChecked();

                        String origin = etOrigin.getText().toString();
                        String destination = etDestination.getText().toString();
                        // When either field is empty, toggling only updates the flag and sends
                        // nothing, so sendRequest's empty-address toasts don't appear. When both
                        // fields are filled, the route is requested again with the new setting.
                        if (origin.isEmpty() || destination.isEmpty())
                            break;
                        else
                            sendRequest();
                        break;
                }
            }
        });
        // This LinearLayout becomes the fragment's root view, which getView later returns for the
        // keyboard window token.
        return ll;
    }

    // send request to DirectionFinder class
    private void sendRequest() {
        String origin = etOrigin.getText().toString();
        String destination = etDestination.getText().toString();
        // The origin is checked before the destination, so with both fields empty only the
        // start-address toast appears.
        if (origin.isEmpty()) {
            Toast.makeText(getContext(), "Please enter start address!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (destination.isEmpty()) {
            Toast.makeText(getContext(), "Please enter destination address!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The constructor declares UnsupportedEncodingException. If it is thrown, the stack
            // trace is printed, no request is made and no progress dialog appears. Results come
            // back through this instance's listener methods.
            new DirectionFinder(this, origin, destination, erp_checked, getContext()).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng singapore = new LatLng(1.360343, 103.819286);
        // Starts the camera at the fixed point named singapore, at zoom level 12, before any route
        // is found.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(singapore, 12));

        // Adds one small icon marker per gantry, titled with its name. The loop bound comes from
        // the name array and indexes the position array, so the two arrays must stay the same
        // length.
        for (int i = 0; i < ERP_Gantries_Name.length; i++) {
            MarkerOptions options = new MarkerOptions().position(ERP_Gantries_LatLng[i]).title(ERP_Gantries_Name[i]);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.erp_map_very_small));
            locationMarker[i] = mMap.addMarker(options);
        }

        // Returns early, leaving the my-location layer off, only when both fine and coarse
        // location are denied; either grant is enough. No permission is requested here.
        if (ActivityCompat.checkSelfPermission(fa.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(fa.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    @Override
    public void onDirectionFinderStart() {
        // The true argument makes the progress dialog indeterminate. The old overlays are removed
        // from the map here, but the lists themselves are only replaced in the success callback.
        progressDialog = ProgressDialog.show(getContext(), "Please wait.", "Finding direction..!", true);

        if (originMarkers != null) {
            for (Marker marker : originMarkers) {
                marker.remove();
            }
        }
        if (destinationMarkers != null) {
            for (Marker marker : destinationMarkers) {
                marker.remove();
            }
        }
        if (polylinePaths != null) {
            for (Polyline polyline : polylinePaths) {
                polyline.remove();
            }
        }
    }

    // actions after successful search
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {
        progressDialog.dismiss();
        // New lists are created, so the removed overlays from the previous search are no longer
        // referenced.
        polylinePaths = new ArrayList<>();
        originMarkers = new ArrayList<>();
        destinationMarkers = new ArrayList<>();

        // For each route, a marker pair and a polyline are added and kept in the lists. The
        // camera, the text fields, the duration, the distance and the instructions are
        // overwritten, so they end with the last route's values. An empty list only dismisses the
        // dialog and leaves the previous instructions in place.
        for (Route route : routes) {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(route.startLocation);
            builder.include(route.endLocation);
            LatLngBounds bounds = builder.build();
            // The bounds span the start and end points only, and 100 is the padding in pixels
            // around them.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            mMap.animateCamera(cu);
            // The fields are replaced with the addresses the route reports, so a later toggle or
            // search sends those resolved addresses.
            etOrigin.setText(route.startAddress);
            etDestination.setText(route.endAddress);
            ((TextView) ll.findViewById(R.id.tvDuration)).setText(route.duration.text);
            ((TextView) ll.findViewById(R.id.tvDistance)).setText(route.distance.text);

            originMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue))
                    .title(route.startAddress)
                    .position(route.startLocation)));
            destinationMarkers.add(mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green))
                    .title(route.endAddress)
                    .position(route.endLocation)));

            PolylineOptions polylineOptions = new PolylineOptions().
                    geodesic(true).
                    color(Color.BLUE).
                    width(10);

            // The route points are added in order, so the line follows them from start to end.
            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            polylinePaths.add(mMap.addPolyline(polylineOptions));

            // build the instructions text from each step
            full_instructions = "<b><u>Detailed Journey Instructions</u></b>";
            // Each step is appended after a double line break under the header. For example, two
            // steps A and B give the header, then two breaks and A, then two breaks and B.
            for(int i=0 ; i<route.instructions_list.size() ; i++) {
                full_instructions = full_instructions + "<br><br>";
                full_instructions = full_instructions + route.instructions_list.get(i);
            }
        }
    }

}

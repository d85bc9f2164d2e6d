/*
 * Shows live traffic camera images for one expressway, or for the user's saved favourite cameras,
 * in a pull-to-refresh list, and keeps the parent map fragment in step with it. On creation, and
 * on each refresh with a connection, a background task rebuilds CameraImageLinks, parallel to
 * CameraID, first from a JSON feed and then by scraping web pages for slots still empty. When the
 * task finishes it stamps updatedTime and calls updateCameraImages. That method slices the
 * parallel CameraName and CameraImageLinks arrays by expressway (or picks favourites by name),
 * binds them to MyAdapter, moves the spinner and list, and redraws map markers. The spinner, list
 * scrolling and favourite toggles feed back through the shared fields ID, current_expressway,
 * show_favourites and favourites_list, and a spinner tag marks selections made by code so the
 * spinner listener ignores them.
 */
package com.galratia.sgtraffic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import static com.galratia.sgtraffic.variables.CameraID;
import static com.galratia.sgtraffic.variables.CameraName;
import static com.galratia.sgtraffic.variables.Expressway;

/**
 * Acts as its own refresh listener, so a pull on the swipe container calls onRefresh.
 */
public class resultsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private FragmentActivity fa;
    Spinner major_roads_spinner;
    /**
     * Holds the most recently fetched page while RetrieveFeedTask scrapes image links from it.
     */
    public Document doc;
    TextView title_view;
    TextView title_view2;
    /**
     * Stamped by RetrieveFeedTask.onPostExecute and shown on every row after "Updated ".
     */
    public String updatedTime;
    TextView favourites_title;
    TextView no_favourites_message;
    /**
     * Parent map fragment; this fragment calls it to set bounds, markers, favourite icons and info
     * windows.
     */
    MapsFragment MF;

    private LinearLayout ll;
    ImageView imageView;
    TextView error_view;
    ListView listView;
    String[] myStringArray = {"a", "b", "c"};
    public Boolean error_status = false;
    TextView now_view;
    SwipeRefreshLayout swipeLayout;
    Boolean callingRefresh = false;
    TextView not_operating_message;
    public Picasso p;

    public int textsize = 30;
    int padding_in_dp = 60;
    public float scale;
    int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
    /**
     * Road of the list currently shown; compared with the spinner text to tell whether a
     * programmatic selection will change the spinner position.
     */
    public String current_expressway;
    public List<String> element_time = new ArrayList<String>();
    public List<Double> element_price = new ArrayList<Double>();
    public int time_size_from_url = 0;
    public String timeString = null;
    /**
     * Selected camera, held as a value from CameraID rather than an array index; each lookup
     * converts it with indexOf.
     */
    public int ID = 4712;


    /**
     * Index in Expressway of the first camera of current_expressway; indexOf returns the first
     * match, so this relies on each road's cameras being contiguous in the arrays.
     */
    public int expressway_first_array_position = 0;
    public String Name = "";

    /**
     * True lists favourite cameras instead of one expressway; loaded from preferences and changed
     * by toggleShowFavourites.
     */
    public Boolean show_favourites;
    SharedPreferences myPrefs;
    /**
     * Favourites are camera names matched against CameraName, not camera IDs.
     */
    Set<String> favourites_list = new HashSet<String>();

    public String response2 = "";

    /**
     * Parallel to CameraID and CameraName; a null entry means no link was found and the row shows
     * the no-camera image.
     */
    public String[] CameraImageLinks = new String[CameraID.length];
    public Boolean spinner_favourites=false;

    Boolean firstRefresh=true;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        fa = super.getActivity();
        ll = (LinearLayout) inflater.inflate(R.layout.activity_results, container, false);

        // ID must be present in CameraID here; its road and that road's first index seed the
        // scroll-to-map mapping before any list is built.
        int camera_index = Arrays.asList(CameraID).indexOf(ID);
        current_expressway = Expressway[camera_index];
        expressway_first_array_position = Arrays.asList(Expressway).indexOf(current_expressway);

        // Display density, used to convert dp values to pixels.
        scale = getResources().getDisplayMetrics().density;

        error_status = false;
        error_view = ll.findViewById(R.id.unable_error_view);
        major_roads_spinner = ll.findViewById(R.id.expressway_spinner);

        favourites_title = ll.findViewById(R.id.favourites_title);
        no_favourites_message = ll.findViewById(R.id.no_favourites_message);

        listView = ll.findViewById(R.id.camera_list);

        myPrefs = getActivity().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        show_favourites = myPrefs.getBoolean("SHOW_FAVOURITES", false);

        // Favourites mode shows a fixed title in place of the road spinner.
        if (show_favourites) {
            favourites_title.setVisibility(View.VISIBLE);
            major_roads_spinner.setVisibility(View.GONE);
        } else {
            favourites_title.setVisibility(View.GONE);
            major_roads_spinner.setVisibility(View.VISIBLE);
        }


        // The set returned by getStringSet must not be modified, so a copy is kept; edits go to
        // the copy and are written back whole.
        Set<String> retr_favourites_list = myPrefs.getStringSet("FAVOURITES_LIST", new HashSet<String>());
        favourites_list = new HashSet<String>(retr_favourites_list);
        Log.e("favourites", favourites_list.toString());


        // The parent is cast directly, so this fragment must be hosted inside MapsFragment.
        MF = (MapsFragment) getParentFragment();

        // The order of this string array must match the spinner positions 0 to 12 that
        // updateCameraImages selects for each road.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(fa,
                R.array.major_roads_array_no_all, R.layout.text_major_road_spinner_dark);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.text_major_road_spinner);
// Apply the adapter to the spinner
        major_roads_spinner.setAdapter(adapter);
        // An empty tag means the next selection came from the user.
        major_roads_spinner.setTag("");

        now_view = ll.findViewById(R.id.now_view);
        not_operating_message = ll.findViewById(R.id.not_operating_message);
        listView = ll.findViewById(R.id.image_listview);

        swipeLayout = ll.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);


        // getActiveNetworkInfo is read only when the service exists; no active network counts as
        // offline.
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm!=null) activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        major_roads_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // An item was selected. You can retrieve the selected item using
                // parent.getItemAtPosition(pos)
                Log.e("spinner", "called");

                // Selections made by updateCameraImages carry this tag and are skipped, so they
                // neither overwrite ID nor re-zoom the map; in both cases the tag is reset to ""
                // afterwards.
                if (!major_roads_spinner.getTag().equals("selecting from elsewhere")) {
                    Log.e("spinner", "fired");
                    String selection = major_roads_spinner.getSelectedItem().toString();
                    // Fallback bounds used only when the selected text matches none of the
                    // branches below.
                    int item_after = 29;
                    int item_before = 38;

                    // Each branch takes the road's first index as item_after and one before the
                    // next road's first index as item_before, so the pair spans the road
                    // inclusively; with BKE starting at 12 and CTE at 18, BKE gives 12 and 17. ID
                    // becomes the road's first camera.
                    if (selection.contains("(AYE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("AYE");
                        item_before = Arrays.asList(Expressway).indexOf("BKE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(BKE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("BKE");
                        item_before = Arrays.asList(Expressway).indexOf("CTE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(CTE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("CTE");
                        item_before = Arrays.asList(Expressway).indexOf("Checkpoint W") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("Checkpoint W")) {
                        item_after = Arrays.asList(Expressway).indexOf("Checkpoint W");
                        item_before = Arrays.asList(Expressway).indexOf("Checkpoint T") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("Checkpoint T")) {
                        item_after = Arrays.asList(Expressway).indexOf("Checkpoint T");
                        item_before = Arrays.asList(Expressway).indexOf("ECP") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(ECP)")) {
                        item_after = Arrays.asList(Expressway).indexOf("ECP");
                        item_before = Arrays.asList(Expressway).indexOf("KJE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(KJE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("KJE");
                        item_before = Arrays.asList(Expressway).indexOf("KPE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(KPE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("KPE");
                        item_before = Arrays.asList(Expressway).indexOf("MCE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(MCE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("MCE");
                        item_before = Arrays.asList(Expressway).indexOf("PIE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(PIE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("PIE");
                        item_before = Arrays.asList(Expressway).indexOf("SLE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("(SLE)")) {
                        item_after = Arrays.asList(Expressway).indexOf("SLE");
                        item_before = Arrays.asList(Expressway).indexOf("Sentosa") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("Sentosa")) {
                        item_after = Arrays.asList(Expressway).indexOf("Sentosa");
                        item_before = Arrays.asList(Expressway).indexOf("TPE") - 1;
                        ID = CameraID[item_after];
                    } else if (selection.contains("TPE")) {
                        // TPE is matched without parentheses and, as the last road, runs to the
                        // end of Expressway.
                        item_after = Arrays.asList(Expressway).indexOf("TPE");
                        item_before = Expressway.length - 1;
                        ID = CameraID[item_after];
                    }

                    // Order matters: ID is copied to MainActivity, then the list is rebuilt for
                    // the new road, then the map zooms unless the full-map preference is on; any
                    // exception, including a host that is not MainActivity, is only printed.
                    try {
                        ((MainActivity) getActivity()).ID = ID;
                        updateCameraImages();
                        Boolean show_full_map = myPrefs.getBoolean("SHOW_FULL_MAP", false);
                        if (!show_full_map) {
                            MF.maps_set_bounds(item_after, item_before); // maps fragment set zoomed view to main road selected in spinner
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                major_roads_spinner.setTag("");
                Log.e("end 2", "2");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
                Log.e("spinner", "nothing");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first child's top is 0 when it is fully visible and negative when partly
                // scrolled off, in which case the next item is the first fully visible one. With
                // the road starting at index 12, firstVisibleItem 2 and top -40, the map shows
                // index 15.
                View v = listView.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                // show the info window of the first fully visible camera on the map

                int zoomed_location = 0;

                if (!show_favourites) {

                    if (top == 0) {
                        zoomed_location = expressway_first_array_position + firstVisibleItem;
                    } else {
                        zoomed_location = expressway_first_array_position + firstVisibleItem + 1;
                    }

                } else if (show_favourites && favourites_list.size()!=0){
                    // Built from the set the same way as in updateCameraImages, so positions line
                    // up while the set is unchanged; the name is then mapped back to its index in
                    // CameraName.
                    String[] favourites_array = favourites_list.toArray(new String[favourites_list.size()]);
                    if (top == 0) {
                        zoomed_location = Arrays.asList(CameraName).indexOf(favourites_array[firstVisibleItem]);
                    } else {
                        // the last item has no item below it: its own info window is shown
                        zoomed_location = Arrays.asList(CameraName).indexOf(favourites_array[Math.min(firstVisibleItem + 1, favourites_array.length - 1)]);
                    }
                }
                // In favourites mode with an empty set, zoomed_location stays 0.
                MF.maps_show_info_window(zoomed_location);
            }
        });

        // Without a connection no task runs and the list stays unfilled.
        if (isConnected) {
            // if there is an internet connection. The list fills in when the feed arrives.
            new RetrieveFeedTask().execute();
        } else {
            // if there is NO connection.
            Toast.makeText(fa, "No internet connection found. Please connect to the internet and restart the app.", Toast.LENGTH_SHORT).show();
        }
        return ll;
    }


    @Override
    public void onRefresh() {

        callingRefresh = true;

        // Picks up the camera and name last stored on MainActivity before fetching.
        ID = ((MainActivity) getActivity()).ID;
        Name = ((MainActivity) getActivity()).Name;

        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm!=null) activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            // if there is an internet connection.
            if (swipeLayout.isRefreshing()) {
                // During a user pull the target becomes the road's first camera, so the rebuilt
                // list scrolls to the top.
                ID = CameraID[expressway_first_array_position];
            }
            new RetrieveFeedTask().execute();
        } else {
            // Stops the refresh indicator, since no task will run to end it.
            swipeLayout.setRefreshing(false);
            Toast.makeText(fa, "No internet connection found. Please connect to the internet and restart the app.", Toast.LENGTH_SHORT).show();
        }

        firstRefresh = false;

    }

    /**
     * Sets the target camera and title, then rebuilds the list and map from the links already
     * fetched.
     */
    public void get_input_and_run(int id, String name) throws JSONException {
        ID = id;
        Name = name;
        updateCameraImages();
    }

    /**
     * Rebuilds the list for the current mode, positions it on ID, syncs the spinner and map, and
     * ends any pull-to-refresh.
     */
    public void updateCameraImages() throws JSONException {

        // Reset first; the empty-favourites branch hides the list again.
        no_favourites_message.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        int item_after=0;

        String[] new_camera_names = new String[0];
        String[] new_CameraImageLinks = new String[0];

        // When the array is empty a fetch is started instead, and its completion calls back here.
        if (CameraImageLinks.length > 0) {

            int camera_index = Arrays.asList(CameraID).indexOf(ID);
            if (!show_favourites) {

                String expressway = Expressway[camera_index];
                // Marks the coming setSelection as made by code so the spinner listener ignores
                // it.
                major_roads_spinner.setTag("selecting from elsewhere");

                // Fixed end-exclusive slices, one per road; they and the spinner positions must
                // match the grouping in CameraName and the spinner resource. A BKE camera at index
                // 15 gives rows 12 to 17 and list position 15 - 12 = 3.
                if (expressway.contains("AYE")) {
                    item_after = 0;
                    new_camera_names = Arrays.copyOfRange(CameraName, 0, 12);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 0, 12);
                    major_roads_spinner.setSelection(0);

                } else if (expressway.contains("BKE")) {
                    item_after = 12;
                    new_camera_names = Arrays.copyOfRange(CameraName, 12, 18);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 12, 18);
                    major_roads_spinner.setSelection(1);

                } else if (expressway.contains("CTE")) {
                    item_after = 18;
                    new_camera_names = Arrays.copyOfRange(CameraName, 18, 27);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 18, 27);
                    major_roads_spinner.setSelection(2);

                } else if (expressway.contains("Checkpoint W")) {
                    item_after = 27;
                    new_camera_names = Arrays.copyOfRange(CameraName, 27, 29);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 27, 29);
                    major_roads_spinner.setSelection(3);

                } else if (expressway.contains("Checkpoint T")) {
                    item_after = 29;
                    new_camera_names = Arrays.copyOfRange(CameraName, 29, 31);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 29, 31);
                    major_roads_spinner.setSelection(4);

                } else if (expressway.contains("ECP")) {
                    item_after = 31;
                    new_camera_names = Arrays.copyOfRange(CameraName, 31, 39);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 31, 39);
                    major_roads_spinner.setSelection(5);

                } else if (expressway.contains("KJE")) {
                    item_after = 39;
                    new_camera_names = Arrays.copyOfRange(CameraName, 39, 43);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 39, 43);
                    major_roads_spinner.setSelection(6);

                } else if (expressway.contains("KPE")) {
                    item_after = 43;
                    new_camera_names = Arrays.copyOfRange(CameraName, 43, 49);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 43, 49);
                    major_roads_spinner.setSelection(7);

                } else if (expressway.contains("MCE")) {
                    item_after = 49;
                    new_camera_names = Arrays.copyOfRange(CameraName, 49, 54);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 49, 54);
                    major_roads_spinner.setSelection(8);

                } else if (expressway.contains("PIE")) {
                    item_after = 54;
                    new_camera_names = Arrays.copyOfRange(CameraName, 54, 72);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 54, 72);
                    major_roads_spinner.setSelection(9);

                } else if (expressway.contains("SLE")) {
                    item_after = 72;
                    new_camera_names = Arrays.copyOfRange(CameraName, 72, 78);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 72, 78);
                    major_roads_spinner.setSelection(10);

                } else if (expressway.contains("Sentosa")) {
                    item_after = 78;
                    new_camera_names = Arrays.copyOfRange(CameraName, 78, 80);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 78, 80);
                    major_roads_spinner.setSelection(11);

                } else if (expressway.contains("TPE")) {
                    item_after = 80;
                    new_camera_names = Arrays.copyOfRange(CameraName, 80, 87);
                    new_CameraImageLinks = Arrays.copyOfRange(CameraImageLinks, 80, 87);
                    major_roads_spinner.setSelection(12);

                }

                // If the spinner already showed this road its position did not change, so no
                // selection callback will clear the tag; it is cleared here so the next user pick
                // is not ignored.
                if (major_roads_spinner.getSelectedItem().toString().contains(current_expressway)){
                    major_roads_spinner.setTag("");
                }

                // 600 by 337 is the default image size; getView sets the size again per row.
                MyAdapter adapter = new MyAdapter(getContext(), new_CameraImageLinks, new_camera_names, 600, 337);

                listView.setAdapter(adapter);
                listView.setSelection(camera_index-item_after);
                // Updated only after the comparison above, which needed the previous road.
                current_expressway = expressway;
                expressway_first_array_position = Arrays.asList(Expressway).indexOf(current_expressway);
                // Map markers follow the road now listed.
                MF.putMarkersOnMap(expressway);

                Log.e("current expressway", expressway);
                Log.e("end 1", "1");
            } else { // show favourites
                if (favourites_list.size()!=0) {
                    String[] favourites_array = favourites_list.toArray(new String[favourites_list.size()]);
                    String[] camera_img_favourites = new String[favourites_list.size()];
                    for (int i = 0; i < favourites_list.size(); i++) {
                        // Favourites are stored by name, so each link is found through the name's
                        // index in CameraName.
                        camera_img_favourites[i] = CameraImageLinks[Arrays.asList(CameraName).indexOf(favourites_array[i])];
                    }
                    MyAdapter adapter = new MyAdapter(getContext(), camera_img_favourites, favourites_array, 600, 337);
                    // Positions the list on ID's camera within the favourites order.
                    int favourites_position = Arrays.asList(favourites_array).indexOf(CameraName[camera_index]);
                    listView.setAdapter(adapter);
                    listView.setSelection(favourites_position);
                    // set markers of favourites!
                    MF.putFavouriteMarkersOnMap(favourites_list);
                }
                else {
                    // With no favourites the list is replaced by a message, and the map is still
                    // given the empty set.
                    no_favourites_message.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    MF.putFavouriteMarkersOnMap(favourites_list);
                }
            }

            // Ends a pull-to-refresh once the list is rebuilt.
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(fa, "Refreshed", Toast.LENGTH_SHORT).show();
            }

        } else
        {
            new RetrieveFeedTask().execute();
        }
    }

    /**
     * Sets the title from error_status: a fixed message when loading failed, otherwise Name,
     * keeping the list visible in both cases.
     */
    public void ErrorOrNot() {
        if (error_status) {
            listView.setVisibility(View.VISIBLE);
            title_view.setText("Gantry not loaded");
            error_view.setVisibility(View.GONE);
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        } else {
            title_view.setText(Name);
            error_view.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            title_view.setVisibility(View.VISIBLE);
            title_view2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Binds parallel link and name arrays to rows; row i uses mimageLinks[i] and mimageNames[i],
     * so both arrays need the same length, and getCount follows the links array.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mimageLinks;
        private String[] mimageNames;
        private int mwidth;
        private int mheight;


        public MyAdapter(Context c, String[] imageLinks, String[] imageNames, int width, int height) {
            this.mContext = c;
            this.mimageLinks = imageLinks;
            this.mimageNames = imageNames;
            this.mwidth = width;
            this.mheight = height;
        }

        @Override
        public int getCount() {
            return mimageLinks.length;
        }

        @Override
        public Object getItem(int position) {
            return mimageLinks[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; new rows are inflated and made
            // clickable once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.image_listview, parent, false);
                holder.textView = convertView.findViewById(R.id.image_title);
                holder.textView2 = convertView.findViewById(R.id.time_title);
                holder.imageView = convertView.findViewById(R.id.image_view);
                holder.favouritesToggle = convertView.findViewById(R.id.favourite_star);
                convertView.setTag(holder);

                convertView.setClickable(true);
                convertView.setFocusable(true);
                convertView.setBackgroundResource(android.R.drawable.menuitem_background);
            }
            // Replaced on every bind, since a recycled view's old listener would still hold its
            // previous position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the full image with its link and title as extras.
                    Intent myIntent = new Intent(getContext(), ViewImageActivity.class);
                    myIntent.putExtra("link", mimageLinks[position]);
                    myIntent.putExtra("title", mimageNames[position]);
                    startActivity(myIntent);
                }
            });

            // Attached before the checked state is set below, so the guard tag is what stops
            // binding from counting as a user change.
            holder.favouritesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The tag is "do not change" only while getView applies the stored state; a
                    // user tap finds "" and goes on to save.
                    if (!holder.favouritesToggle.getTag().equals("do not change")) {
                        SharedPreferences.Editor editor = myPrefs.edit();
                        int camera_index = Arrays.asList(CameraName).indexOf(mimageNames[position]);
                        if (isChecked) {
                            favourites_list.add(mimageNames[position]);
                            MF.maps_set_favourite_icon(camera_index, true);
                            Toast.makeText(fa, "Added " + mimageNames[position] + " to favourites.", Toast.LENGTH_SHORT).show();
                        } else {
                            favourites_list.remove(mimageNames[position]);
                            MF.maps_set_favourite_icon(camera_index, false);
                            Toast.makeText(fa, "Removed " + mimageNames[position] + " from favourites.", Toast.LENGTH_SHORT).show();
                        }
                        // In favourites mode the list is rebuilt at once, so a removed camera
                        // disappears from it.
                        if (show_favourites) {
                            try {
                                updateCameraImages();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Writes the whole set and commits synchronously.
                        editor.putStringSet("FAVOURITES_LIST", favourites_list);
                        editor.commit();

                    }

                }
            });

            // Wraps setChecked in the guard tag, so showing a row neither adds nor removes a
            // favourite nor shows a toast.
            if (favourites_list.contains(mimageNames[position])) {
                holder.favouritesToggle.setTag("do not change");
                holder.favouritesToggle.setChecked(true);
                holder.favouritesToggle.setTag("");
            } else {
                holder.favouritesToggle.setTag("do not change");
                holder.favouritesToggle.setChecked(false);
                holder.favouritesToggle.setTag("");
            }

            holder.textView.setText(mimageNames[position]);
            holder.textView2.setText("Updated " + updatedTime);

            // Names containing "KPE: " or "MCE: " get 300 by 240, others 600 by 337; the
            // adapter-wide fields are overwritten per row, so the constructor size only lasts
            // until the first bind.
            if (mimageNames[position].contains("KPE: ")|mimageNames[position].contains("MCE: ")) {
                mwidth = 300;
                mheight = 240;
            } else {
                mwidth = 600;
                mheight = 337;
            }

            // A missing link shows the local no-camera image; the loading image shows while a
            // remote one downloads.
            if (mimageLinks[position] == null) {
                Picasso.get().load(R.drawable.nocamera)
                        .resize(mwidth, mheight)
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
            } else {
                Picasso.get().load(mimageLinks[position])
                        .resize(mwidth, mheight)
                        .placeholder(R.drawable.loading)
                        .into(holder.imageView);
            }

            return convertView;
        }

        /**
         * Caches a row's views in its tag so findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            TextView textView;
            TextView textView2;
            ImageView imageView;
            ToggleButton favouritesToggle;
        }

    }


    /**
     * Gathers links from both sources off the main thread and hands over to updateCameraImages on
     * the main thread.
     */
    class RetrieveFeedTask extends AsyncTask<Void, Void, Void> {


        protected Void doInBackground(Void... urls) {

            // Starts from all nulls, so links from an earlier fetch do not survive; the null slots
            // are what the scraper fills.
            CameraImageLinks = new String[CameraID.length];

            try {
                JSONArray jArray = new JSONArray();

                // A reply other than 200 leaves jArray empty, and then only the scraper fills
                // links.
                URL url = new URL("http://datamall2.mytransport.sg/ltaodataservice/Traffic-Imagesv2");
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .header("AccountKey", "YOUR_ACCOUNT_KEY")
                        .build();
                Response response = client.newCall(request).execute();

                if (response.code() == 200) {
                    JSONObject jObject = new JSONObject(response.body().string());
                    jArray = jObject.getJSONArray("value");
                }
                // Closes the response, whose body was read above only on 200.
                response.close();

                for (int i=0; i < jArray.length(); i++)
                {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    int camera_id = oneObject.getInt("CameraID");

                    // Feed entries are matched by CameraID value; entries for cameras not in
                    // CameraID are dropped.
                    int camera_index = Arrays.asList(CameraID).indexOf(camera_id);
                    if (camera_index >= 0) {
                        CameraImageLinks[camera_index] = oneObject.getString("ImageLink");
                    }
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Marks the feed as failed, though a later successful page fetch clears this
                // again.
                error_status = true;
            }

            // Each key names one page; a camera missing from the feed can be found on any of them.
            String[] expressway_origin_searchkey = new String [] {"stg","mce", "ecp", "pie", "kpe", "cte", "tpe","aye", "bke", "sle", "woodlands", "kje"};

            for (int i = 0; i < expressway_origin_searchkey.length; i++) {

                String link = "https://onemotoring.lta.gov.sg/content/onemotoring/home/driving/traffic_information/traffic-cameras/"+ expressway_origin_searchkey[i]+".html#trafficCameras";

                try {

                    // Cleared on each successful fetch, so after the loop error_status reflects
                    // only the last page fetch.
                    doc = Jsoup.connect(link).get();
                    error_status = false;

                } catch (Exception e) {
                    Log.e("errrrrrrrrrrrrrrrrrrrrrrrrrr", e.toString());
                    error_status = true;
                }

                // Skips parsing while no page has been fetched.
                if (doc == null) {
                    continue;
                }

                // get the div with these properties.
                // Get and view everything inside the div
                Elements div_and_img = doc.getElementsByClass("col-md-6");

                // make sure you select only the images.
                Elements images = div_and_img.select("img");
                // Only img elements inside col-md-6 blocks are read, and each src is prefixed with
                // https: to form the stored link.
                for (int m = 0; m < images.size(); m++) {

                    // store the image link
                    String image_link = "https:" + images.get(m).attr("src");

                    // make sure you have matched the right camera ID.
                    int cameraid = 1;

                    // A link too short or not numeric at that offset leaves cameraid at 1, which
                    // matches only a CameraID entry equal to 1.
                    try {
                        // the camera id sits at a fixed offset in the image link
                        cameraid = Integer.parseInt(image_link.substring(48,52));
                    } catch (Exception e) {
                    }

                    // Fills only slots still null, so feed links win, and among pages the first to
                    // list a camera wins.
                    for(int j = 0; j < CameraID.length; j++) {

                        if (CameraID[j]==cameraid) {
                            if (CameraImageLinks[j] == null) {
                                CameraImageLinks[j] = image_link;
                            }
                        }
                    }
                }
            }
            return null;

        }

        /**
         * Runs on the main thread, so it can stamp the time and rebuild views; the pattern gives a
         * 12-hour clock with an AM/PM marker, and any pull-to-refresh ends inside
         * updateCameraImages.
         */
        protected void onPostExecute(Void v) {
            try {
                Date c = Calendar.getInstance().getTime();
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                updatedTime = df.format(c);
                updateCameraImages();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Redraws map markers for the current mode without touching the list.
     */
    public void updateMarkers() {
        if (!show_favourites) {
            MF.putMarkersOnMap(current_expressway);
        } else {
            MF.putFavouriteMarkersOnMap(favourites_list);
        }
    }

    /**
     * Markers and list are rebuilt for the new mode before the title and spinner swap visibility.
     */
    public void toggleShowFavourites(Boolean key) throws JSONException {
        show_favourites = key;
        updateMarkers();
        updateCameraImages();
        if (show_favourites) {
            favourites_title.setVisibility(View.VISIBLE);
            major_roads_spinner.setVisibility(View.GONE);

            Boolean show_full_map = myPrefs.getBoolean("SHOW_FULL_MAP",false);
            if (!show_full_map)
            {
                // Uses the same fixed bounds as the spinner listener's defaults, only while the
                // full-map preference is off.
                MF.maps_set_bounds(29, 38);
            }

        } else {
            favourites_title.setVisibility(View.GONE);
            major_roads_spinner.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows camera names grouped by the road picked in a spinner, with a search box that filters the
 * visible list as the user types. Picking a road copies a fixed index range out of the shared
 * variables.CameraName array, sorts that copy, binds it to the list, and moves the search box's
 * single watcher onto the new adapter. Tapping a name maps it back to its position in the unsorted
 * CameraName array, reads the matching CameraID, and passes both to the host activity, which is
 * cast to MainActivity.
 */
package com.galratia.sgtraffic;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;

import org.json.JSONException;

public class ManualFragment extends Fragment {
    ListView listView;
    Spinner gantry_spinner, major_roads_spinner;
    TextInputEditText inputSearch;
    private LinearLayout ll;
    private FragmentActivity fa;
    /**
     * Holds the most recently added watcher so the next createSearchListener call can detach it,
     * leaving one filter bound to whichever adapter the list shows.
     */
    TextWatcher searchWatcher;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Kept as the context for the spinner's adapter, which is built before the view is
        // returned.
        fa = super.getActivity();

        // attachToRoot is false because the fragment returns this view itself; the cast assumes
        // the layout's root is a LinearLayout.
        ll = (LinearLayout) inflater.inflate(R.layout.activity_manual, container, false);

        //Searchbar
        inputSearch = ll.findViewById(R.id.inputSearch);

        major_roads_spinner = ll.findViewById(R.id.major_roads_spinner);

        listView = ll.findViewById(R.id.camera_list);

        // Spinner labels come from the major_roads_array resource; the closed spinner uses
        // row_spinner_arrow and the open dropdown uses row_spinner.
        final ArrayAdapter<CharSequence> major_roads_spinner_adapter = ArrayAdapter.createFromResource(fa, R.array.major_roads_array, R.layout.row_spinner_arrow);
        major_roads_spinner_adapter.setDropDownViewResource(R.layout.row_spinner);
        major_roads_spinner.setAdapter(major_roads_spinner_adapter);
        // The spinner also reports its initial selection once laid out, which is how the list
        // first gets filled.
        major_roads_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The label text alone picks the branch by substring, and the first matching
                // branch wins, so the order of these checks matters; a label that matches none
                // leaves the current list and watcher in place.
                final String selected = major_roads_spinner.getSelectedItem().toString();

                // Clearing before the swap makes the new list start unfiltered; this clear still
                // goes through the old watcher, which refilters the outgoing adapter.
                inputSearch.getText().clear();

                // Each road owns a contiguous slice of CameraName, running 0–12, 12–18, 18–27,
                // 27–31, 31–39, 39–43, 43–49, 49–54, 54–72, 72–78, 78–80 and 80–87, with each end
                // excluded.
                if (selected.contains("(AYE)")) {
                    // copyOfRange excludes the end index, so AYE gets indices 0 to 11, twelve
                    // names. Sorting this copy leaves CameraName in its stored order, which the
                    // index lookup in onItemClick depends on.
                    String[] aye_values = Arrays.copyOfRange(variables.CameraName, 0, 12);
                    Arrays.sort(aye_values);
                    // The empty braces make an anonymous subclass that overrides nothing, so it
                    // behaves as a plain ArrayAdapter.
                    final ArrayAdapter aye_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, aye_values) {};
                    listView.setAdapter(aye_adapter);
                    createSearchListener(inputSearch, aye_adapter);
                } else if (selected.contains("(BKE)")) {
                    String[] bke_values = Arrays.copyOfRange(variables.CameraName, 12, 18);
                    Arrays.sort(bke_values);
                    final ArrayAdapter bke_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, bke_values) {};
                    listView.setAdapter(bke_adapter);
                    createSearchListener(inputSearch, bke_adapter);
                } else if (selected.contains("(CTE)")) {
                    String[] cte_values = Arrays.copyOfRange(variables.CameraName, 18, 27);
                    Arrays.sort(cte_values);
                    final ArrayAdapter cte_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, cte_values) {};
                    listView.setAdapter(cte_adapter);
                    createSearchListener(inputSearch, cte_adapter);
                } else if (selected.contains("Checkpoint")) {
                    String[] checkpoint_values = Arrays.copyOfRange(variables.CameraName, 27, 31);
                    Arrays.sort(checkpoint_values);
                    final ArrayAdapter checkpoint_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, checkpoint_values) {};
                    listView.setAdapter(checkpoint_adapter);
                    createSearchListener(inputSearch, checkpoint_adapter);
                } else if (selected.contains("(ECP)")) {
                    String[] ecp_values = Arrays.copyOfRange(variables.CameraName, 31, 39);
                    Arrays.sort(ecp_values);
                    final ArrayAdapter ecp_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, ecp_values) {};
                    listView.setAdapter(ecp_adapter);
                    createSearchListener(inputSearch, ecp_adapter);
                } else if (selected.contains("(KJE)")) {
                    String[] kje_values = Arrays.copyOfRange(variables.CameraName, 39, 43);
                    Arrays.sort(kje_values);
                    final ArrayAdapter kje_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, kje_values) {};
                    listView.setAdapter(kje_adapter);
                    createSearchListener(inputSearch, kje_adapter);
                } else if (selected.contains("(KPE)")) {
                    String[] kpe_values = Arrays.copyOfRange(variables.CameraName, 43, 49);
                    Arrays.sort(kpe_values);
                    final ArrayAdapter kpe_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, kpe_values) {};
                    listView.setAdapter(kpe_adapter);
                    createSearchListener(inputSearch, kpe_adapter);
                } else if (selected.contains("(MCE)")) {
                    String[] mce_values = Arrays.copyOfRange(variables.CameraName, 49, 54);
                    Arrays.sort(mce_values);
                    final ArrayAdapter mce_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, mce_values) {};
                    listView.setAdapter(mce_adapter);
                    createSearchListener(inputSearch, mce_adapter);
                } else if (selected.contains("(PIE)")) {
                    // PIE has the largest slice, indices 54 to 71, eighteen names.
                    String[] pie_values = Arrays.copyOfRange(variables.CameraName, 54, 72);
                    Arrays.sort(pie_values);
                    final ArrayAdapter pie_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, pie_values) {};
                    listView.setAdapter(pie_adapter);
                    createSearchListener(inputSearch, pie_adapter);
                } else if (selected.contains("(SLE)")) {
                    String[] sle_values = Arrays.copyOfRange(variables.CameraName, 72, 78);
                    Arrays.sort(sle_values);
                    final ArrayAdapter sle_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, sle_values) {};
                    listView.setAdapter(sle_adapter);
                    createSearchListener(inputSearch, sle_adapter);
                } else if (selected.contains("Sentosa")) {
                    // Sentosa covers only indices 78 and 79.
                    String[] sentosa_values = Arrays.copyOfRange(variables.CameraName, 78, 80);
                    Arrays.sort(sentosa_values);
                    final ArrayAdapter sentosa_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, sentosa_values) {};
                    listView.setAdapter(sentosa_adapter);
                    createSearchListener(inputSearch, sentosa_adapter);
                } else if (selected.contains("TPE")) {
                    String[] tpe_values = Arrays.copyOfRange(variables.CameraName, 80, 87);
                    Arrays.sort(tpe_values);
                    final ArrayAdapter tpe_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, tpe_values) {};
                    listView.setAdapter(tpe_adapter);
                    createSearchListener(inputSearch, tpe_adapter);
                } else if (selected.contains("Show all")) {
                    //Initialise adapter
                    final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, variables.CameraName) {};
                    listView.setAdapter(adapter);
                    createSearchListener(inputSearch, adapter);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                // Shows the full unsorted list but does not call createSearchListener, so the
                // watcher from the last selection stays as it was.
                String[] all_values = variables.CameraName;

                final ArrayAdapter all_values_adapter = new ArrayAdapter<String>(getActivity(), R.layout.erp_listview_manual, all_values) {
                };
                listView.setAdapter(all_values_adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(),0);
                // pos is a position in the adapter's possibly filtered list, so the name is read
                // through the list instead of indexing CameraName with pos.
                String selectedFromList = (listView.getItemAtPosition(pos).toString());
                // indexOf returns the first equal entry, so this mapping relies on each name in
                // CameraName being unique and present.
                int index_current = Arrays.asList(variables.CameraName).indexOf(selectedFromList);
                // CameraID is read as a parallel array: the ID at the same index as the name.
                int ID_to_input = variables.CameraID[index_current];
                // A JSONException is only printed, and main_move_camera below still runs with the
                // same index.
                try {
                    ((MainActivity) getActivity()).main_get_input_and_run(ID_to_input, selectedFromList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((MainActivity) getActivity()).main_move_camera(index_current);
            }
        });
        // The inflated root becomes the fragment's view; the listeners above keep references to
        // its child views.
        return ll;
    }

    /**
     * Replaces the last watcher with one that re-filters the given adapter on each keystroke.
     * ArrayAdapter's filter runs asynchronously and matches on item text.
     */
    public void createSearchListener(EditText search, final ArrayAdapter listAdapter) {
        // Detaching first keeps keystrokes from also filtering an adapter the list no longer
        // shows.
        search.removeTextChangedListener(searchWatcher);
        search.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the box's whole current text on each change, so deleting back to
                // empty text filters with an empty string.
                listAdapter.getFilter().filter(s); //filter the adapter with s
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

/*
 * Builds a settings page that reads stored preferences from the "myPrefs" file, shows them in
 * spinners, checkboxes and labels, and writes them back. onCreateView does all the work. It
 * inflates the layout, works out today's day type, loads the saved values and sets which controls
 * are enabled, then attaches one click listener per control. Show price, grey out inactive, load
 * gantry on start and set default gantry persist as soon as they are clicked. Vehicle, day, follow
 * today, follow time and the chosen time are written only when Save is pressed. The chosen time
 * lives in time_string and is also passed to the host, which is always cast to MainActivity.
 */
package com.galratia.sgtraffic;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

/**
 * Every control is wired inside onCreateView, and the fields below hold the views and state that
 * its listeners share.
 */
public class SettingsFragment extends Fragment {

    TextView today_textview;
    CheckBox enable_today;
    CheckBox enable_show_price;
    Spinner vehicle_spinner;
    Spinner day_spinner;
    TextView time_textview;
    CheckBox enable_time;
    Button button_save;
    Button button_time;
    Button button_set_default_gantry;
    TextView default_gantry_textview;
    CheckBox enable_default_location;
    /**
     * English name of today's weekday, used only in the heading text.
     */
    String day_of_week;
    /**
     * Set only in onCreateView, so listeners that reset the day spinner keep using the value from
     * when the page was built, even if it stays open past midnight.
     */
    int type_of_day;
    /**
     * Assigned in onCreateView before any listener can run, and every listener edits preferences
     * through it.
     */
    SharedPreferences myPrefs;
    /**
     * The chosen time as zero-padded "HH:mm" text, where null means the current time is used. The
     * time checkbox, time button and Save handlers all read and change it.
     */
    String time_string = null;

    private FragmentActivity activity;
    private ScrollView rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = super.getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ScrollView) inflater.inflate(R.layout.fragment_settings, container, false);
        today_textview = rootView.findViewById(R.id.today_textview);
        enable_today = rootView.findViewById(R.id.enable_today);
        enable_show_price = rootView.findViewById(R.id.enable_show_price);
        time_textview = rootView.findViewById(R.id.time_textview);
        enable_time = rootView.findViewById(R.id.enable_time);
        vehicle_spinner = rootView.findViewById(R.id.vehicle_spinner);
        button_save = rootView.findViewById(R.id.button_save);
        button_time = rootView.findViewById(R.id.button_time);
        default_gantry_textview = rootView.findViewById(R.id.default_gantry_textview);
        button_set_default_gantry = rootView.findViewById(R.id.button_set_default_gantry);
        enable_default_location = rootView.findViewById(R.id.enable_default_location);

        // Spinner positions follow the order of vehicles_array, and the saved VEHICLE_SETTINGS is
        // such a position, so reordering the array changes which vehicle an old setting selects.
        ArrayAdapter<CharSequence> vehicleAdapter = ArrayAdapter.createFromResource(activity,
                R.array.vehicles_array, R.layout.text_vehicle_spinner);
        vehicleAdapter.setDropDownViewResource(R.layout.text_vehicle_spinner);
        vehicle_spinner.setAdapter(vehicleAdapter);

        day_spinner = rootView.findViewById(R.id.day_spinner);
        // DAY_SETTINGS is likewise a position in days_array, matching the type_of_day values set
        // below.
        ArrayAdapter<CharSequence> dayAdapter = ArrayAdapter.createFromResource(activity,
                R.array.days_array, R.layout.text_day_spinner);
        dayAdapter.setDropDownViewResource(R.layout.text_day_spinner);
        day_spinner.setAdapter(dayAdapter);

        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday in the default time zone. Each
        // value has a case, so day_of_week and type_of_day are always set.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // type_of_day is a position in days_array: 0 for weekdays, 1 for Saturday, 2 for Sunday.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day_of_week = "Sunday";
                type_of_day = 2;
                break;
            case Calendar.MONDAY:
                day_of_week = "Monday";
                type_of_day = 0;
                break;
            case Calendar.TUESDAY:
                day_of_week = "Tuesday";
                type_of_day = 0;
                break;
            case Calendar.WEDNESDAY:
                day_of_week = "Wednesday";
                type_of_day = 0;
                break;
            case Calendar.THURSDAY:
                day_of_week = "Thursday";
                type_of_day = 0;
                break;
            case Calendar.FRIDAY:
                day_of_week = "Friday";
                type_of_day = 0;
                break;
            case Calendar.SATURDAY:
                day_of_week = "Saturday";
                type_of_day = 1;
                break;
        }

        // The pattern gives a zero-padded day and month and a four-digit year, using the device's
        // default locale and time zone.
        DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy"); // Set your date format
        String currentDate = dateformat.format(Calendar.getInstance().getTime()); // Get Date according to format
        today_textview.setText("Today is " + day_of_week + ". (" + currentDate + ") ");
        // This preselects today's day type. It is overwritten below by the saved
        // DAY_SETTINGS and restored only when "follow today" is checked.
        day_spinner.setSelection(type_of_day);

        // MODE_PRIVATE limits the file to this app, and getActivity() is non-null while
        // onCreateView runs.
        myPrefs = getActivity().getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);

        // Missing keys fall back to position 0 for both spinners and to null for the time.
        int vehicle_settings = myPrefs.getInt("VEHICLE_SETTINGS", 0);
        int day_settings = myPrefs.getInt("DAY_SETTINGS", 0);
        time_string = myPrefs.getString("TIME_SETTINGS", null);

        // First-run defaults turn on follow today, follow current time, show price and grey out
        // inactive, turn off loading a gantry on start, and set the default gantry to "None".
        Boolean today_settings = myPrefs.getBoolean("FOLLOW_TODAY_SETTINGS", true);
        Boolean erp_onstart_settings = myPrefs.getBoolean("ERP_ON_START_SETTINGS", false);

        Boolean time_settings = myPrefs.getBoolean("FOLLOW_TIME_SETTINGS", true);
        Boolean show_price = myPrefs.getBoolean("SHOW_PRICE", true);
        String default_erp_gantry = myPrefs.getString("ERP_GANTRY_DEFAULT", "None");
        Boolean show_active_only = myPrefs.getBoolean("SHOW_ACTIVE_ONLY", true);

        CheckBox greyout_inactive_checkbox = rootView.findViewById(R.id.greyout_inactive_checkbox);
        // Its checked state mirrors SHOW_ACTIVE_ONLY, which only its listener below writes.
        greyout_inactive_checkbox.setChecked(show_active_only);

        vehicle_spinner.setSelection(vehicle_settings);
        day_spinner.setSelection(day_settings);
        enable_today.setChecked(today_settings);
        enable_time.setChecked(time_settings);
        enable_show_price.setChecked(show_price);
        default_gantry_textview.setText(default_erp_gantry);
        enable_default_location.setChecked(erp_onstart_settings);

        // Reading back from the checkboxes gives the same values that were just loaded from
        // preferences.
        boolean checked_today = enable_today.isChecked();
        boolean checked_time = enable_time.isChecked();

        //daySpinner clickable false
        if (checked_today) {
            day_spinner.setClickable(false);
            day_spinner.setEnabled(false);
            // For example, a saved Saturday (position 1) opened on a Monday shows as weekday
            // (position 0).
            day_spinner.setSelection(type_of_day);

        } else {
            day_spinner.setClickable(true);
            day_spinner.setEnabled(true);

        }

        //time button disabled, or show selected value
        if (checked_time) {
            button_time.setEnabled(false);
            time_textview.setText("Using current time");
            // A saved TIME_SETTINGS is dropped from memory while following the current time, so if
            // the box is later unchecked the picker starts from the clock.
            time_string = null;

        } else {
            button_time.setEnabled(true);

            // When the current time is not followed and nothing is saved, the label prompts and
            // time_string stays null until the picker is used.
            if (time_string == null) {
                time_textview.setText("Please select time");
            } else {
                time_textview.setText(time_string);
            }
        }

        // The setChecked calls above do not fire click listeners, so the initial enabled states
        // come only from the branches above.
        enable_today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                // Each listener is registered on a single view, so the id switch always takes its
                // one case.
                switch (v.getId()) {
                    case R.id.enable_today:
                        if (checked) {
                            day_spinner.setClickable(false);
                            day_spinner.setEnabled(false);
                            // Re-checking restores today's type and discards any manual day choice
                            // made while the box was unchecked. Nothing is stored until Save.
                            day_spinner.setSelection(type_of_day);

                        } else {
                            day_spinner.setClickable(true);
                            day_spinner.setEnabled(true);
                        }
                        break;
                }
            }
        });

        enable_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch (v.getId()) {
                    case R.id.enable_time:
                        if (checked) {
                            time_textview.setText("Using current time");
                            button_time.setEnabled(false);
                            // The cleared time reaches the activity at once, without Save.
                            // TIME_SETTINGS itself is cleared only by Save.
                            time_string = null;
                            ((MainActivity) getActivity()).setTimeString(time_string);

                        } else {
                            // When this branch runs, time_string is already null: checking the
                            // box, or loading with it checked, cleared it, and the time button
                            // stays disabled while the box is checked.
                            time_textview.setText("Please select time");
                            button_time.setEnabled(true);
                        }
                        break;
                }
            }
        });

        greyout_inactive_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch (v.getId()) {
                    case R.id.greyout_inactive_checkbox:
                        SharedPreferences.Editor editor = myPrefs.edit();
                        // The tag follows FragmentPagerAdapter's
                        // "android:switcher:<viewId>:<position>" naming, so this finds the Map
                        // page at position 0. If that page has not been created yet, mapsFragment
                        // is null, and the page draws its markers when it is created.
                        MapsFragment mapsFragment = (MapsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");

                        editor.putBoolean("SHOW_ACTIVE_ONLY", checked);

                        // Committing first means the stored flag already holds the new value when
                        // updateMarkers runs.
                        editor.commit();

                        // updateMarkers declares ExecutionException and InterruptedException. They
                        // are only printed, and the saved flag stays changed.
                        try {
                            if (mapsFragment != null) mapsFragment.updateMarkers();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }

            }
        });

        enable_show_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch (v.getId()) {
                    case R.id.enable_show_price:
                        SharedPreferences.Editor editor = myPrefs.edit();
                        editor.putBoolean("SHOW_PRICE", checked);
                        // The stored value is already current when onShowPriceChanged runs.
                        editor.commit();
                        Log.e("showprice0", String.valueOf(checked));

                        try {
                            ((MainActivity) getActivity()).onShowPriceChanged();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                }
            }
        });

        button_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_time:
                        int hour, minute;

                        Calendar mcurrentTime = Calendar.getInstance();

                        // The picker opens at the current clock time when no time is chosen, and
                        // at the chosen time otherwise.
                        if (time_string == null) {
                            hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            minute = mcurrentTime.get(Calendar.MINUTE);
                        } else {

                            // time_string must be colon-separated numeric text, so "07:05" gives
                            // hour 7 and minute 5. Text without a colon or with non-digits makes
                            // the index or parseInt throw.
                            String[] hoursMins = time_string.split(":");
                            hour = Integer.parseInt(hoursMins[0]);
                            minute = Integer.parseInt(hoursMins[1]);
                        }

                        TimePickerDialog mTimePicker;
                        mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // The stored form is zero-padded 24-hour text, for example 7 and 5
                                // give "07:05". This is the format the split above expects.
                                // The last picker argument, false, only sets 12-hour display.
                                String time = String.format("%02d:%02d", selectedHour % 100, selectedMinute % 100);
                                time_textview.setText(time);
                                // The chosen time reaches the activity at once but is written to
                                // TIME_SETTINGS only by Save, and only while follow time is
                                // unchecked.
                                time_string = time;
                                ((MainActivity) getActivity()).setTimeString(time_string);
                            }
                        }, hour, minute, false);
                        mTimePicker.show();
                        break;
                }
            }
        });

        enable_default_location.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();

                switch (v.getId()) {
                    case R.id.enable_default_location:
                        if (checked) {
                            // "None" is the default for ERP_GANTRY_DEFAULT, and
                            // button_set_default_gantry also copies it in when no gantry is
                            // loaded, so it marks an unset default.
                            if (default_gantry_textview.getText().equals("None")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Default ERP gantry not found.\n\nSelect or search for an ERP gantry on the 'Map' or 'Search' tab first and then press the 'Set Current ERP Gantry as Default' button to set a default ERP gantry.");
                                builder.setPositiveButton("Ok", null);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                                SharedPreferences.Editor editor = myPrefs.edit();
                                editor.putBoolean("ERP_ON_START_SETTINGS", false);
                                editor.commit();
                                // The flag is forced off and the box unchecked. setChecked does
                                // not call this listener again.
                                enable_default_location.setChecked(false);
                            } else {
                                SharedPreferences.Editor editor = myPrefs.edit();
                                editor.putBoolean("ERP_ON_START_SETTINGS", true);
                                // Turning the option on also re-saves the label's gantry name as
                                // the default.
                                editor.putString("ERP_GANTRY_DEFAULT", default_gantry_textview.getText().toString());
                                editor.commit();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("The ERP gantry '" + default_gantry_textview.getText() + "' will be loaded automatically when this app is started in future.");
                                builder.setPositiveButton("Ok", null);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("ERP gantry will no longer be loaded automatically when this app is started in future.");
                            builder.setPositiveButton("Ok", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                            // Turning the option off keeps ERP_GANTRY_DEFAULT and clears only the
                            // start-up flag.
                            SharedPreferences.Editor editor = myPrefs.edit();
                            editor.putBoolean("ERP_ON_START_SETTINGS", false);
                            editor.commit();
                        }

                        break;
                }
            }
        });


        button_set_default_gantry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_set_default_gantry:
                        // The label and ERP_GANTRY_DEFAULT take Name before it is checked, so a
                        // "None" name is stored as the default and loading on start is then
                        // switched off below.
                        default_gantry_textview.setText(((MainActivity) getActivity()).Name);
                        SharedPreferences.Editor editor = myPrefs.edit();
                        editor.putString("ERP_GANTRY_DEFAULT", default_gantry_textview.getText().toString());
                        editor.commit();

                        if (((MainActivity) getActivity()).Name.equals("None")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("No ERP gantry loaded on main screen.\n\nSelect or search for an ERP gantry on the main screen first before pressing this button to set a default ERP gantry.");
                            builder.setPositiveButton("Ok", null);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                            // The editor is reused after its first commit, and this second commit
                            // writes the flag change.
                            editor.putBoolean("ERP_ON_START_SETTINGS", false);
                            editor.commit();
                            enable_default_location.setChecked(false);
                        } else {
                            // With a real name, a confirmation shows only if loading on start is
                            // already on. The flag itself is left as stored.
                            if (enable_default_location.isChecked()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("The ERP gantry '" + default_gantry_textview.getText() + "' will be loaded automatically when this app is started in future.");
                                builder.setPositiveButton("Ok", null);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }

                        break;
                }
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_save:
                        // Save also copies Name into the default gantry, so the saved default is
                        // whatever gantry is loaded now, not only one set with the button above.
                        default_gantry_textview.setText(((MainActivity) getActivity()).Name);
                        SharedPreferences.Editor editor = myPrefs.edit();
                        // Spinner positions, not item text, are stored.
                        editor.putInt("VEHICLE_SETTINGS", vehicle_spinner.getSelectedItemPosition());
                        editor.putInt("DAY_SETTINGS", day_spinner.getSelectedItemPosition());
                        editor.putBoolean("FOLLOW_TODAY_SETTINGS", enable_today.isChecked());
                        editor.putBoolean("FOLLOW_TIME_SETTINGS", enable_time.isChecked());
                        if (enable_time.isChecked()) {
                            // Following the current time clears the stored time, because putString
                            // with null removes the key.
                            editor.putString("TIME_SETTINGS", null);
                            time_string = null;
                        } else {
                            // Otherwise time_string is stored as it is, which is null if no time
                            // was picked.
                            editor.putString("TIME_SETTINGS", time_string);
                        }
                        // A "None" default cannot be loaded on start, as in the handlers above.
                        if (default_gantry_textview.getText().equals("None")) {
                            enable_default_location.setChecked(false);
                        }
                        // The flag is read from the checkbox after the "None" check, so it is
                        // false whenever the default is "None".
                        editor.putBoolean("ERP_ON_START_SETTINGS", enable_default_location.isChecked());
                        editor.putString("ERP_GANTRY_DEFAULT", default_gantry_textview.getText().toString());
                        editor.commit();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        String time;
                        // The summary uses the in-memory time, which now matches what was just
                        // stored.
                        if (time_string == null) {
                            time = "Using current time";
                        } else {
                            time = time_string;
                        }
                        builder.setMessage("These preferences are saved.\n\nVehicle Type: " + vehicle_spinner.getSelectedItem() +
                                "\n\nDay: " + day_spinner.getSelectedItem() + " (will update automatically each day if 'follow today\'s day of the week' is selected)" +
                                "\n\nFollow today's day of the week: " + enable_today.isChecked() +

                                "\n\nTime: " + time + " (unselect 'use current time' and select a time to use own timing)" +
                                "\n\nUse current time: " + enable_time.isChecked() + "\n\nDefault ERP gantry: " + default_gantry_textview.getText() +
                                "\n\nLoad default ERP gantry on startup: " + enable_default_location.isChecked());


                        builder.setPositiveButton("Ok", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                }
            }
        });

        return rootView;
    }
}

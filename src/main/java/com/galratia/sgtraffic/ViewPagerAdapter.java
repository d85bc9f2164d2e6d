package com.galratia.sgtraffic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * Two-page pager: position 0 is the map and position 1 is search. SettingsFragment finds the map
 * page through the position-0 tag.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager f) {
        super(f);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The adapter only calls this the first time a page is needed. After that, the
                // fragment manager keeps the instance under its switcher tag.
                return new MapsFragment();
            case 1:
                return new ManualFragment();
        }
        // Positions outside 0 to 1 return null. getCount limits the pager to those two positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                return "Map";
            case 1:
                return "Search";
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

package com.galratia.sgtraffic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Four-page pager: position 0 is the map, 1 search, 2 settings and 3 the route. SettingsFragment
 * finds the map page through the position-0 tag.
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
            case 2:
                return new SettingsFragment();
            case 3:
                return new MapsFragment3();
        }
        // Positions outside 0 to 3 return null. getCount limits the pager to those four positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Map";
            case 1:
                return "Search";
            case 2:
                return "Settings";
            case 3:
                return "Route";
        }
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}

/*
 * Maps pager positions to device-information fragments and reads page titles from the "key_tabs"
 * string array in the bundle. The number of titles sets the page count, and getItem chooses each
 * fragment with a fixed position switch. The order of the titles array must therefore match that
 * switch. For example, the title at index 4 labels the BatteryFragment page. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other pages stay at
 * STARTED.
 */
package com.bravinex.deviceinfo.droidinfo.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bravinex.deviceinfo.droidinfo.fragments.AppsFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.BatteryFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.BluetoothFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.CameraFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.CpuRamFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.DisplayFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.HomeFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.NetworkFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.OSFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.PhoneFeaturesFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.SensorsFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.SimFragment;
import com.bravinex.deviceinfo.droidinfo.fragments.StorageFragment;

public final class TabsPagerAdapter extends FragmentPagerAdapter {


    /**
     * Null when the bundle has no "key_tabs" entry; getCount and getPageTitle both check for that.
     */
    private String[] tabTitles;

    public TabsPagerAdapter(FragmentManager fragmentManager, Bundle args) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // args must be non-null. If the key is missing, the pager shows zero pages.
        this.tabTitles = args.getStringArray("key_tabs");
    }

    @Override
    public int getCount() {
        return this.tabTitles != null ? this.tabTitles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below tabTitles.length, because the array is indexed with no bounds
        // check.
        return this.tabTitles != null ? this.tabTitles[position] : "";
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
     * position, and it reuses that fragment afterward.
     */
    @Override
    public Fragment getItem(int position) {
        // Checked before the switch. Positions only reach getCount() - 1, so this branch runs only
        // when at least 20 titles are supplied.
        if (position == 19) {
            return HomeFragment.getInstance(7);
        }
        switch (position) {
            case 0:
                return HomeFragment.getInstance(0);
            case 1:
                return new OSFragment();
            case 2:
                return new SensorsFragment();
            case 3:
                return new CpuRamFragment();
            case 4:
                return new BatteryFragment();
            case 5:
                return new NetworkFragment();
            case 6:
                return new SimFragment();
            case 7:
                return new CameraFragment();
            case 8:
                return new StorageFragment();
            case 9:
                return new BluetoothFragment();
            case 10:
                return new DisplayFragment();
            case 11:
                return new PhoneFeaturesFragment();
            case 12:
                // Positions 12 and 13 both show AppsFragment and differ only in the value passed
                // to newInstance.
                return AppsFragment.Factory.newInstance(2);
            case 13:
                return AppsFragment.Factory.newInstance(1);
            // Positions 14 and above, other than 19, get a HomeFragment built without getInstance,
            // unlike position 0.
            default:
                return new HomeFragment();
        }
    }

}

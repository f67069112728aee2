package com.bravinex.deviceinfo.droidinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDeviceTabDrawerHeaderAndTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Device", activity.getSupportActionBar().getTitle());
        assertEquals(Build.BRAND, ((TextView) activity.navHeader.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(14, activity.tabLayout.getTabCount());
    }
}

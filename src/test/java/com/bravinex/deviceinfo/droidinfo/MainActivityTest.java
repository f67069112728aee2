/*
 * Robolectric tests that start the main activity through Pages.start and check its action bar
 * title, drawer header, tab strip, pager, drawer menu and options menu. Each test builds a new
 * activity, picks a page through the pager or the drawer, and runs the main looper with Pages.idle
 * or Pages.slideDrawer before it asserts. Link actions are read back as the next started activity
 * from the shadow. Share starts a chooser wrapping a text intent that carries the store link, rate
 * opens that link, and pro opens the link with "pro" appended. MainActivity.currentTab is read
 * through the class after each selection.
 */
package com.bravinex.deviceinfo.droidinfo;

import static com.bravinex.deviceinfo.droidinfo.Pages.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.bravinex.deviceinfo.droidinfo.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Expected share text and data of the rate intent; the pro intent's data is this string
     * followed by "pro".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.droidinfo";

    @Test
    public void startShowsDeviceTabDrawerHeaderAndTabs() {
        // Brand and model are set before Pages.start because the drawer header is filled while the
        // activity starts.
        ShadowBuild.setBrand("TestBrand");
        ShadowBuild.setModel("TestModel");
        MainActivity activity = Pages.start();

        assertEquals("Device", activity.getSupportActionBar().getTitle());
        assertEquals("TestBrand", ((TextView) activity.navHeader.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("TestModel", ((TextView) activity.navHeader.findViewById(R.id.tv_model_number)).getText().toString());
        // Tab titles come from the tabs_array resource, in order; the loop walks that array
        // against the 14 tabs.
        String[] titles = activity.getResources().getStringArray(R.array.tabs_array);
        assertEquals(14, activity.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], activity.tabLayout.getTabAt(i).getText().toString());
        }
        // The fragment container holds the home fragment next to the pager.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void selectingAPageSetsTitleTabAndDrawerItem() {
        MainActivity activity = Pages.start();
        // Index 8 is the Storage page; the change is smooth-scrolled, so idle() runs the posted
        // work before the title, the static tab and the checked drawer item are read.
        activity.viewPager.setCurrentItem(8);
        idle();
        assertEquals("Storage", activity.getSupportActionBar().getTitle());
        assertEquals(8, MainActivity.currentTab);
        // Drawer menu items share the tab indexes, so item 8 is the one checked.
        assertTrue(activity.navigationView.getMenu().getItem(8).isChecked());
    }

    @Test
    public void drawerPicksSelectTabsAndOpenLinks() {
        MainActivity activity = Pages.start();
        // Opened without animation so the menu pick acts on an open drawer; the pick then slides
        // it shut, which slideDrawer steps to the end before isDrawerOpen is read.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_network, 0);
        Pages.slideDrawer(activity);
        // The network drawer item maps to tab 5.
        assertEquals(5, activity.viewPager.getCurrentItem());
        assertEquals(5, MainActivity.currentTab);
        assertEquals("Network", activity.getSupportActionBar().getTitle());
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and its text is the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        // Share leaves the selection as it was, so item 5 stays checked.
        assertTrue(activity.navigationView.getMenu().getItem(5).isChecked());

        // Rate and pro start view intents whose data string is the link.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_pro, 0);
        assertEquals(STORE + "pro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenuSharesRatesAndOpensDrawer() {
        MainActivity activity = Pages.start();
        // The options menu uses the same ids as the drawer items and must start the same intents.
        shadowOf(activity).clickMenuItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(STORE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.nav_rate_us);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.nav_pro);
        assertEquals(STORE + "pro", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no app for links, rating does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities set, an intent that nothing resolves is not started; this click
        // only has to return without throwing.
        shadowOf(activity).clickMenuItem(R.id.nav_rate_us);

        // The home item opens the drawer, and slideDrawer steps the opening slide so the drawer is
        // fully open.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Pages.slideDrawer(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // Back closes the open drawer and leaves the app open.
        activity.onBackPressed();
        Pages.slideDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // Back only closes the drawer here, so the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}

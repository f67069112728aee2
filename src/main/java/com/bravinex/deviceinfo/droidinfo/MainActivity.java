/*
 * Hosts the main screen: a drawer menu and a tab strip over a view pager, kept in step so that
 * picking a drawer entry selects its page, and any page change recolors the toolbar, tab strip,
 * status bar and navigation bar. The static currentTab holds the selected position. Page-change
 * callbacks and drawer clicks both write it, and highlightCurrentNavItem and updateSelectedTab
 * read it to check the matching drawer entry. onCreate binds the views, then builds the toolbar,
 * drawer and tabs in that order, shows the home fragment and schedules the rating prompt. The
 * header's background animation runs only while the activity is resumed.
 */
package com.bravinex.deviceinfo.droidinfo;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import hotchemi.android.rate.AppRate;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.bravinex.deviceinfo.droidinfo.adapters.TabsPagerAdapter;
import com.bravinex.deviceinfo.droidinfo.fragments.HomeFragment;
import com.bravinex.deviceinfo.droidinfo.util.AppUtils;
import com.bravinex.deviceinfo.droidinfo.util.BaseActivity;
import com.bravinex.deviceinfo.droidinfo.util.FragmentNavigator;
import com.bravinex.deviceinfo.droidinfo.util.UrlUtils;

public class MainActivity extends BaseActivity {

  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  @BindView(R.id.drawerLayout)
  DrawerLayout drawerLayout;
  @BindView(R.id.navigationView)
  NavigationView navigationView;
  @BindView(R.id.fragment_container)
  FrameLayout fragmentContainer;
  @BindView(R.id.viewPager)
  ViewPager viewPager;
  /**
   * Background of the drawer header. It is assigned in setupNavigation, then stopped by onPause
   * and restarted by onResume.
   */
  AnimationDrawable headerAnimation;
  /**
   * Position of the selected page. Because it is static, every instance shares it. It starts at 0,
   * and its value is also used as an index into the drawer menu.
   */
  public static int currentTab = 0;
  /**
   * Last tab for which updateSelectedTab rebuilt the options menu. The value -1 means none yet, so
   * the first call always differs from currentTab and rebuilds it.
   */
  public int previousTab = -1;
  /**
   * Set by setupToolbar and dereferenced without a check in applyTabTheme, so setupToolbar has to
   * run before any theme change.
   */
  private ActionBar actionBar;
  public FragmentNavigator fragmentNavigator;
  /**
   * Tab labels from the tabs_array resource. They are loaded in onCreate before setupTabs hands
   * them to the pager adapter.
   */
  private String[] tabTitles;
  public View navHeader;

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home, which
      // opens the drawer.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(getResources().getString(R.string.device));
    }
  }

  private void highlightCurrentNavItem() {
    Menu menu = navigationView.getMenu();
    // Checks the menu item at position currentTab, so the highlighted entry is right only while
    // the drawer menu lists its entries in tab order.
    menu.getItem(currentTab).setChecked(true);
  }

  /**
   * Sets up the view pager with its tabs and follows the selected page.
   */
  private void setupViewPager(Bundle args) {
    TabsPagerAdapter pagerAdapter =
        new TabsPagerAdapter(getSupportFragmentManager(), args);
    viewPager.setAdapter(pagerAdapter);
    // With the limit equal to the page count, every page stays created once built. Jumping between
    // distant tabs therefore never rebuilds a fragment, and all pages are held in memory together.
    viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    // Links tabs and pager both ways, so tabLayout.selectTab in the drawer handler moves the pager
    // and fires onPageSelected below.
    tabLayout.setupWithViewPager(viewPager);

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        // Each position maps to one title string and one color resource. For example, position 5
        // sets currentTab to 5 and shows the network title on dark_sky_blue. Positions 12 and 13
        // share a color.
        switch (position) {
          case 0:
            currentTab = 0;
            applyTabTheme(getResources().getString(R.string.device), R.color.colorPrimaryDark);
            break;
          case 1:
            currentTab = 1;
            applyTabTheme(getResources().getString(R.string.os), R.color.dark_blue);
            break;
          case 2:
            currentTab = 2;
            applyTabTheme(getResources().getString(R.string.sensors), R.color.dark_purple);
            break;
          case 3:
            currentTab = 3;
            applyTabTheme(getResources().getString(R.string.processor_label), R.color.dark_violet);
            break;
          case 4:
            currentTab = 4;
            applyTabTheme(getResources().getString(R.string.battery), R.color.dark_green);
            break;
          case 5:
            currentTab = 5;
            applyTabTheme(getResources().getString(R.string.network), R.color.dark_sky_blue);
            break;
          case 6:
            currentTab = 6;
            applyTabTheme(getResources().getString(R.string.sim), R.color.dark_parrot_green);
            break;
          case 7:
            currentTab = 7;
            applyTabTheme(getResources().getString(R.string.camera), R.color.dark_green_blue);
            break;
          case 8:
            currentTab = 8;
            applyTabTheme(getResources().getString(R.string.storage), R.color.dark_red);
            break;
          case 9:
            currentTab = 9;
            applyTabTheme(getResources().getString(R.string.bluetooth), R.color.dark_blue_one);
            break;
          case 10:
            currentTab = 10;
            applyTabTheme(getResources().getString(R.string.display), R.color.dark_violet_one);
            break;
          case 11:
            currentTab = 11;
            applyTabTheme(getResources().getString(R.string.features), R.color.dark_brown);
            break;
          case 12:
            currentTab = 12;
            applyTabTheme(getResources().getString(R.string.user_apps), R.color.dark_parrot_green_blue);
            break;
          case 13:
            currentTab = 13;
            applyTabTheme(getResources().getString(R.string.system_and_apps), R.color.dark_parrot_green_blue);
            break;
          // Any position outside 0 to 13 falls back to the first tab's title and color.
          default:
            currentTab = 0;
            applyTabTheme(getResources().getString(R.string.device), R.color.colorPrimaryDark);
            break;
        }

        // Runs after every page change, whether it came from a swipe, a tab click or a drawer
        // selection, so the drawer's checked entry follows the visible page.
        highlightCurrentNavItem();
      }
    };

    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  /**
   * Method is used to setup the tabs and its titles.
   */
  private void setupTabs() {
    Bundle tabArgs = new Bundle();
    // The titles reach TabsPagerAdapter inside a Bundle under the key key_tabs.
    tabArgs.putStringArray("key_tabs", tabTitles);
    setupViewPager(tabArgs);
  }

  /**
   * Handle the drawer event locked and unlocked.
   */
  public void setDrawerLocked(boolean shouldLock) {
    // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut against user gestures, and LOCK_MODE_UNLOCKED
    // allows them again.
    if (shouldLock) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }
  }

  public void setupDrawerListener() {
    try {

      drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        @SuppressLint("NewApi")
        public void onDrawerSlide(View drawerView, float slideOffset) {
          try {
            // The offset runs from 0 when closed to 1 when fully open. For a 1080-pixel-wide
            // layout at offset 0.5, the distance is 540.
            float moveFactor = (drawerLayout.getWidth() * slideOffset);
            TranslateAnimation anim = new TranslateAnimation(0, moveFactor, 0, 0);
            anim.setDuration(0);
            anim.setFillAfter(true);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
          drawerLayout.openDrawer(Gravity.START);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
          drawerLayout.closeDrawer(Gravity.START);
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateSelectedTab() {
    highlightCurrentNavItem();
    // Choosing the same tab again only closes the drawer. A new tab is also recorded in
    // previousTab, and the options menu is rebuilt through onCreateOptionsMenu. For example, with
    // previousTab 2 and currentTab 5, previousTab becomes 5 and the menu is invalidated.
    if (previousTab == currentTab) {
      drawerLayout.closeDrawers();
    } else {
      previousTab = currentTab;
      drawerLayout.closeDrawers();
      invalidateOptionsMenu();
    }
  }

  public void setupNavigation() {
    // The first entry is checked up front to match currentTab's starting value of 0. A null tint
    // list keeps each menu icon's own colors instead of one uniform tint.
    navigationView.getMenu().getItem(0).setChecked(true);
    navigationView.setItemIconTintList(null);

    View view = navigationView.getHeaderView(0);

    TextView deviceName = view.findViewById(R.id.tv_device_name);
    TextView modelNumber = view.findViewById(R.id.tv_model_number);

    LinearLayout headerLayout = view.findViewById(R.id.ll_nav_header_parent);
    // The header layout's background has to be an AnimationDrawable, or this cast throws
    // ClassCastException.
    headerAnimation = (AnimationDrawable) headerLayout.getBackground();
    // Each frame fades in over 10000 ms and fades out over 5000 ms.
    headerAnimation.setEnterFadeDuration(10000);
    headerAnimation.setExitFadeDuration(5000);
    headerAnimation.start();

    setupDrawerListener();

    // The header shows the brand and model reported by android.os.Build.
    deviceName.setText(Build.BRAND);
    modelNumber.setText(Build.MODEL);

    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
      // This method will trigger on item Click of navigation menu
      @Override
      public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each device entry selects the tab at its position and applies that tab's theme. Entries
        // map to positions by id, not by menu order; for example, nav_network goes to tab 5.
        // selectTab moves the pager, and onPageSelected then writes the same currentTab and theme
        // again, so the order of the two steps in each case does not change the final state.
        switch (menuItem.getItemId()) {
          case R.id.nav_device:
            tabLayout.selectTab(tabLayout.getTabAt(0));
            applyTabTheme(getResources().getString(R.string.device), R.color.colorPrimaryDark);
            currentTab = 0;
            break;
          case R.id.nav_os:
            tabLayout.selectTab(tabLayout.getTabAt(1));
            applyTabTheme(getResources().getString(R.string.os), R.color.dark_blue);
            currentTab = 1;
            break;
          case R.id.nav_sensor:
            currentTab = 2;
            tabLayout.selectTab(tabLayout.getTabAt(2));
            applyTabTheme(getResources().getString(R.string.sensors), R.color.dark_purple);
            break;
          case R.id.nav_cpu:
            currentTab = 3;
            tabLayout.selectTab(tabLayout.getTabAt(3));
            applyTabTheme(getResources().getString(R.string.processor_label), R.color.dark_violet);
            break;
          case R.id.nav_battery:
            currentTab = 4;
            tabLayout.selectTab(tabLayout.getTabAt(4));
            applyTabTheme(getResources().getString(R.string.battery), R.color.dark_green);
            break;
          case R.id.nav_sim:
            currentTab = 6;
            tabLayout.selectTab(tabLayout.getTabAt(6));
            applyTabTheme(getResources().getString(R.string.sim), R.color.dark_parrot_green);
            break;
          case R.id.nav_storage:
            currentTab = 8;
            tabLayout.selectTab(tabLayout.getTabAt(8));
            applyTabTheme(getResources().getString(R.string.storage), R.color.dark_red);
            break;
          case R.id.nav_bluetooth:
            currentTab = 9;
            tabLayout.selectTab(tabLayout.getTabAt(9));
            applyTabTheme(getResources().getString(R.string.bluetooth), R.color.dark_blue_one);
            break;
          case R.id.nav_display:
            currentTab = 10;
            tabLayout.selectTab(tabLayout.getTabAt(10));
            applyTabTheme(getResources().getString(R.string.display), R.color.dark_violet_one);
            break;
          case R.id.nav_features:
            currentTab = 11;
            tabLayout.selectTab(tabLayout.getTabAt(11));
            applyTabTheme(getResources().getString(R.string.features), R.color.dark_brown);
            break;
          case R.id.nav_network:
            currentTab = 5;
            tabLayout.selectTab(tabLayout.getTabAt(5));
            applyTabTheme(getResources().getString(R.string.network), R.color.dark_sky_blue);
            break;
          case R.id.nav_camera:
            currentTab = 7;
            applyTabTheme(getResources().getString(R.string.camera), R.color.dark_green_blue);
            tabLayout.selectTab(tabLayout.getTabAt(7));
            break;
          case R.id.nav_user_apps:
            currentTab = 12;
            tabLayout.selectTab(tabLayout.getTabAt(12));
            applyTabTheme(getResources().getString(R.string.user_apps), R.color.dark_parrot_green_blue);
            break;
          case R.id.nav_system_apps:
            currentTab = 13;
            tabLayout.selectTab(tabLayout.getTabAt(13));
            applyTabTheme(getResources().getString(R.string.system_and_apps), R.color.dark_parrot_green_blue);
            break;
          // Share, rate and pro leave currentTab unchanged, so updateSelectedTab below checks the
          // entry of the tab still shown.
          case R.id.nav_share:
            AppUtils.shareText("https://play.google.com/store/apps/details?id=com.example.droidinfo");
            break;
          case R.id.nav_rate_us:
            UrlUtils.Companion.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=com.example.droidinfo");
            break;
          case R.id.nav_pro:
            UrlUtils.Companion.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=com.example.droidinfopro");
            break;
          // An id not listed above returns to the first tab.
          default:
            currentTab = 0;
            tabLayout.selectTab(tabLayout.getTabAt(0));
            applyTabTheme(getResources().getString(R.string.device), R.color.colorPrimaryDark);
        }

        if (menuItem.isChecked()) {
          menuItem.setChecked(false);
        } else {
          menuItem.setChecked(true);
        }

        menuItem.setChecked(true);
        // Closes the drawer, and rebuilds the options menu when the tab differs from the last one
        // seen. Returning true lets NavigationView show the item as selected.
        updateSelectedTab();
        return true;
      }
    });

    //drawer opens on click of burger.
    ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    // Registering the toggle as a drawer listener makes the toolbar icon follow the drawer's
    // slide. syncState then matches the icon to the drawer's current open or closed state.
    drawerLayout.addDrawerListener(actionBarDrawerToggle);
    actionBarDrawerToggle.syncState();
  }

  public void applyTabTheme(String title, int colorId) {

    // Called by both the pager and the drawer with a title and a color resource id. The id is
    // resolved to a color for the action bar and tab strip, while setStatusBarBackground takes it
    // as a drawable resource.
    actionBar.setTitle(title);

    actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorId)));

    tabLayout.setBackground(new ColorDrawable(getResources().getColor(colorId)));

    drawerLayout.setStatusBarBackground(colorId);
    // Window bar colors are set only on Lollipop and later, the API level where these Window
    // setters exist.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, colorId));
      getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open drawer, and reaches the default handling only when the drawer is
    // already closed.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawers();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawableResource(R.color.font_white);
    setContentView(R.layout.activity_main);
    // Fills the @BindView fields. This has to come after setContentView and before any setup
    // method touches those views.
    ButterKnife.bind(this);
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

    tabTitles = getResources().getStringArray(R.array.tabs_array);
    fragmentNavigator = new FragmentNavigator(this);
    // The same header view that setupNavigation later fills with the device name and animation.
    navHeader = navigationView.getHeaderView(0);

    // Order matters: setupToolbar assigns actionBar, which the theme calls made by the drawer and
    // pager handlers use.
    setupToolbar();
    setupNavigation();
    setupTabs();

    // Starts on the first tab's color, matching currentTab's initial value of 0. On Lollipop and
    // later, the navigation bar below gets the same color.
    drawerLayout.setStatusBarBackground(R.color.colorPrimaryDark);
    fragmentNavigator.clearBackStack();
    fragmentNavigator.showFragment(new HomeFragment(), false, true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    // Rating prompt conditions are no wait after install, at least three launches and a one-day
    // reminder interval. monitor() records this launch before the check that follows.
    AppRate rateMonitor = AppRate.with(this);
    rateMonitor.setInstallDays(0);
    rateMonitor.setLaunchTimes(3);
    rateMonitor.setRemindInterval(1);
    rateMonitor.monitor();
    AppRate.showRateDialogIfMeetsConditions(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();

    // The home id opens the drawer if it is closed. Share, rate and pro break out to the
    // superclass call, while any other id returns true without reaching it.
    switch (id) {
      case android.R.id.home:
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
          drawerLayout.openDrawer(Gravity.START);
        }
        break;
      case R.id.nav_share:
        AppUtils.shareText("https://play.google.com/store/apps/details?id=com.example.droidinfo");
        break;
      case R.id.nav_rate_us:
        UrlUtils.Companion.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=com.example.droidinfo");
        break;
      case R.id.nav_pro:
        UrlUtils.Companion.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=com.example.droidinfopro");
        break;
      default:
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Stops the header animation while the activity is not in front. The null check covers
    // headerAnimation never having been assigned.
    if (headerAnimation != null) {
      if (headerAnimation.isRunning()) {
        headerAnimation.stop();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (headerAnimation != null) {
      // Only a stopped animation is restarted, so a running one is not started twice.
      if (!headerAnimation.isRunning()) {
        headerAnimation.start();
      }
    }
  }
}

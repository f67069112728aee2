/*
 * Robolectric tests that drive the apps and SIM pages through the Pages helpers. The apps test
 * installs fake packages and routes each list load to its own TestScheduler. It releases those
 * loads one at a time to check which apps land on which page and what a tap does. The SIM tests
 * check the phone state permission prompt, the rows built from shadowed telephony values and the
 * empty state shown without a SIM.
 */
package com.bravinex.deviceinfo.droidinfo;

import static com.bravinex.deviceinfo.droidinfo.Pages.list;
import static com.bravinex.deviceinfo.droidinfo.Pages.open;
import static com.bravinex.deviceinfo.droidinfo.Pages.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsAndSimTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The RxJava and RxAndroid scheduler hooks are static, so a hook set by one test would
     * otherwise stay in place for the next.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Adds a package to the shadow package manager with a fixed, non-localized label, so no
     * resources are needed. FLAG_SYSTEM in flags is what the test expects to place a package among
     * the system apps.
     */
    private void install(String packageName, String label, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void appPagesSplitUserAndSystemAppsAndLaunchThem() {
        install("com.example.notes", "Notes", 0);
        // Notes gets a launcher activity so that tapping it can start something. Daemon gets none,
        // which the last tap in this test relies on.
        ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        install("com.example.daemon", "Daemon", ApplicationInfo.FLAG_SYSTEM);
        // Each list loads on its own scheduler, in the order the pages are made: user, then system.
        List<TestScheduler> loads = new ArrayList<>();
        // Work scheduled on these schedulers runs only when triggerActions is called, so each page
        // stays loading until the test releases it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> {
            TestScheduler load = new TestScheduler();
            loads.add(load);
            return load;
        });
        // Trampoline runs main-thread work at once on the calling thread, so results are delivered
        // during triggerActions.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());

        MainActivity activity = Pages.start();
        // The sensors page's snackbar goes first: the manager holds one queued behind it only weakly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Fragment systemPage = open(activity, 13);
        loads.get(1).triggerActions();
        Pages.idle();
        RecyclerView system = list(systemPage, R.id.rv_apps_list);
        Map<String, String> systemApps = rows(system);
        assertEquals("com.example.daemon", systemApps.get("Daemon"));
        assertFalse(systemApps.containsKey("Notes"));
        // After its load, the system page is expected to hide the progress view and report the app
        // count in a snackbar.
        assertEquals(View.GONE, systemPage.requireView().findViewById(R.id.progress).getVisibility());
        assertEquals(systemApps.size() + " System Apps", Pages.snackbar(systemPage.requireView()));

        RecyclerView user = list(open(activity, 12), R.id.rv_apps_list);
        // The user page is opened before its load is released, so its rows are read only after
        // triggerActions delivers them.
        loads.get(0).triggerActions();
        Map<String, String> userApps = rows(user);
        assertEquals("com.example.notes", userApps.get("Notes"));
        assertFalse(userApps.containsKey("Daemon"));

        // The row index is taken from the key order of the map that rows returns.
        Pages.tapRow(user, new ArrayList<>(userApps.keySet()).indexOf("Notes"));
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        Pages.tapRow(system, 0);
        // Tapping the system row is expected to end in a toast rather than in a started activity.
        assertEquals("Unable to open this app", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void simPageAsksForPermissionThenListsTheReadySim() {
        MainActivity activity = Pages.start();
        Fragment page = open(activity, 6);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Opening the page without the permission asks for READ_PHONE_STATE.
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // The prompt's closing resumes the page, which asks no more.
        page.onResume();
        // assertSame checks that no newer permission request replaced the first one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        // Granting the permission in the shadow alone does not inform the page; the result reaches
        // it through the direct onRequestPermissionsResult call below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A second SIM, whose slot the telephony service refuses: SIM 1 is listed all the same.
        shadowOf((SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                        SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperatorName("Carrier");
        shadowOf(telephony).setNetworkOperatorName("Carrier Net");
        shadowOf(telephony).setNetworkCountryIso("ke");
        shadowOf(telephony).setSimOperator("63902");
        shadowOf(telephony).setLine1Number("+254700000000");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        page.onRequestPermissionsResult(103, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        View view = page.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.cvSimDataParent).getVisibility());
        Map<String, String> rows = rows(view.findViewById(R.id.rvSimData));
        // Only the SIM in slot 0 is checked here; its rows take their values from the shadowed
        // telephony settings above.
        assertEquals("READY", rows.get("SIM 1 state"));
        assertEquals("Carrier", rows.get("Service provider name (SPN)"));
        assertEquals("LTE", rows.get("Network type"));
        assertEquals("63902", rows.get("Mobile country code + mobile network code (MCC+MNC)"));
        // A later resume lists the SIMs again, in place of the earlier rows.
        int count = list(page, R.id.rvSimData).getAdapter().getItemCount();
        page.onResume();
        // An equal count shows that the resume replaced the rows instead of adding a second copy
        // of them.
        assertEquals(count, list(page, R.id.rvSimData).getAdapter().getItemCount());
    }

    @Test
    public void simPageWithoutASimShowsTheEmptyState() {
        // The permission is granted before the page opens and no subscriptions are set, so the
        // page goes straight to its empty state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View view = open(Pages.start(), 6).requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.llEmptyState).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.cvSimDataParent).getVisibility());
    }
}

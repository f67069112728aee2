/*
 * Robolectric tests that give Android system services known values through shadows, start the main
 * activity with Pages.start, select a tab with Pages.open and compare what that page shows. The
 * tab indexes used are 0 device, 1 OS, 2 sensors, 3 processor, 4 battery, 5 network, 7 camera, 8
 * storage, 9 Bluetooth, 10 display and 11 features. Row pages are read with Pages.rows, which maps
 * each row's first text to its second in adapter order, so a compared map string also fixes row
 * order. Most tests configure the application's services before start. The network test instead
 * sets the activity's own services in the hook that runs before the pages are made. setMemory is
 * shared with WidgetTest.
 */
package com.bravinex.deviceinfo.droidinfo;

import static com.bravinex.deviceinfo.droidinfo.Pages.list;
import static com.bravinex.deviceinfo.droidinfo.Pages.open;
import static com.bravinex.deviceinfo.droidinfo.Pages.rows;
import static com.bravinex.deviceinfo.droidinfo.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The application whose system services most tests configure before starting the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** 4 GiB of RAM of which 1.5 GiB are free: 62 % in use. */
    static void setMemory(Context context) {
        // 3L << 29 is 3 × 512 MiB, 1.5 GiB free.
        setMemory(context, 3L << 29);
    }

    static void setMemory(Context context, long availMem) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB; the long literal is needed because 4 << 30 in int arithmetic
        // overflows to 0. With the default 1.5 GiB free, 2.5 GiB are used, 62.5 %, shown as 62.
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = availMem;
        // The pages and the widget read these figures back through ActivityManager.getMemoryInfo.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    private static Map<String, String> featureRows(Fragment page) {
        // Row pages use a RecyclerView as their root view, so the page view itself is the list.
        return rows((RecyclerView) page.requireView());
    }

    @Test
    public void devicePageShowsBuildFigures() {
        // Build fields are set before start because the page reads them when it is made.
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("Model 7");
        ShadowBuild.setHardware("board9");
        Map<String, String> rows = featureRows(open(Pages.start(), 0));
        assertEquals("Model 7", rows.get("Model"));
        assertEquals("Maker", rows.get("Manufacturer"));
        assertEquals("board9", rows.get("Hardware"));
    }

    @Test
    public void osPageShowsBuildAndVersionName() {
        ShadowBuild.setId("AB1.2");
        ShadowBuild.setFingerprint("maker/product/device:15/AB1.2/1:user/release-keys");
        View page = open(Pages.start(), 1).requireView();
        // The test runs at API level 35, so the level, the SDK name and Build.VERSION.RELEASE all
        // come from that runtime.
        assertEquals("35", text(page, R.id.tvApiLevel));
        assertEquals(Build.VERSION.RELEASE, text(page, R.id.tvVersion));
        assertEquals("VANILLA_ICE_CREAM", text(page, R.id.tvSdkName));
        assertEquals("AB1.2", text(page, R.id.tvBuildId));
        assertEquals("maker/product/device:15/AB1.2/1:user/release-keys", text(page, R.id.tvFingerprint));
        // Level 35 has no name of its own in the page's list.
        assertEquals("Unknown version", text(page, R.id.tvVersionName));
        assertEquals("Released: -", text(page, R.id.tvReleaseDate));

        // SDK_INT is changed by reflection, and a new activity is started so the OS page is
        // rebuilt; level 30 maps to "Android 11" followed by the release string.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        assertEquals("Android 11 " + Build.VERSION.RELEASE, text(open(Pages.start(), 1).requireView(), R.id.tvVersionName));
    }

    @Test
    public void sensorsPageListsSensorsAndOpensTheirDetails() {
        // One light sensor is registered; its vendor goes straight into the private field, and the
        // row list later shows these values.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Light X");
        ReflectionHelpers.setField(light, "mVendor", "Acme");
        shadowOf(light).setMaximumRange(1000f);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(light);

        // Pages.start holds the app lists' loads, whose snackbars would replace this page's.
        MainActivity activity = Pages.start();
        // page() rather than open(): tab 2's page already exists after start, and its snackbar
        // counts the single registered sensor.
        Fragment page = Pages.page(activity, 2);
        assertEquals("1 sensors available", Pages.snackbar(page.requireView()));
        RecyclerView sensors = list(page, R.id.rv_sensors_list);
        assertEquals("[Light X]", rows(sensors).keySet().toString());

        // tapRow binds row 0 and clicks it; the started intent is then replayed to build the
        // details activity as the system would.
        Pages.tapRow(sensors, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SensorDetailsActivity.class.getName(), intent.getComponent().getClassName());
        SensorDetailsActivity details = Robolectric.buildActivity(SensorDetailsActivity.class, intent).setup().get();
        Map<String, String> rows = rows(details.findViewById(R.id.rv_list));
        assertEquals("Light X", rows.get("Name"));
        assertEquals("Acme", rows.get("Vendor"));
        // The 1000f range is formatted as a float, hence "1000.0".
        assertEquals("1000.0", rows.get("Maximum range"));
        assertEquals("Light X", text(details.findViewById(R.id.container), R.id.tv_sensor_mode));
        assertNotNull(((ImageView) details.findViewById(R.id.iv_sensor_icon)).getDrawable());
    }

    @Test
    public void sensorDetailOfAMissingSensorSaysUnavailable() {
        // The details activity takes its title from "mode" and its sensor from "type"; no
        // heart-rate sensor is registered, so the list holds a single row.
        Intent intent = new Intent(app, SensorDetailsActivity.class)
                .putExtra("mode", "Heart rate").putExtra("type", Sensor.TYPE_HEART_RATE);
        SensorDetailsActivity details = Robolectric.buildActivity(SensorDetailsActivity.class, intent).setup().get();
        assertEquals("{Sensors=Unavailable}", rows(details.findViewById(R.id.rv_list)).toString());
    }

    @Test
    public void processorPageShowsCpuInfoAndRam() {
        // RAM figures must be set before start, when the page first reads them.
        setMemory(app);
        MainActivity activity = Pages.start();
        Fragment page = open(activity, 3);
        // Every kernel's /proc/cpuinfo numbers its processors.
        assertTrue(rows(list(page, R.id.rv_cpu_feature_list)).containsKey("processor"));
        View view = page.requireView();
        // 4 GiB total minus 1.5 GiB free gives 2.5 GB for system and apps.
        assertEquals("System & Apps:  2.5 GB", text(view, R.id.tv_system_apps_memory));
        assertEquals("Available RAM:  1.5 GB", text(view, R.id.tv_available_ram));
        assertEquals("Total RAM:  4 GB", text(view, R.id.tv_total_ram_space));
        assertEquals(62, ((ArcProgress) view.findViewById(R.id.arc_ram)).getProgress());
        // Once the pager drops the page's view, its RAM refresh stops.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        setMemory(app, 0);
        Pages.idle();
        assertEquals(62, ((ArcProgress) view.findViewById(R.id.arc_ram)).getProgress());
    }

    @Test
    public void batteryPageReadsTheBatteryBroadcast() {
        // The page reads this sticky broadcast: level 40 of scale 80 gives 50 %, and 315 tenths of
        // a degree gives 31.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Row order in this string is the adapter's order, so a change in row order fails here
        // too.
        assertEquals("{Level=50 %, Status=Charging, Health=Good, Power source=USB, Temperature=31.5 °C, "
                + "Voltage=4100 mV, Technology=Li-ion}", featureRows(open(Pages.start(), 4)).toString());
    }

    /**
     * Starts the activity with the given active network and Wi-Fi info on the activity's own
     * services, then opens tab 5; a null network means none is active.
     */
    private static View networkPage(NetworkInfo active, WifiInfo wifiInfo) {
        return open(Pages.start(activity -> {
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
            shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        }), 5).requireView();
    }

    @Test
    public void networkPageShowsWifiMobileOrNoNetwork() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The link speed of 72 is shown as "72 Mbps".
        shadowOf(wifiInfo).setLinkSpeed(72);
        View wifi = networkPage(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED), wifiInfo);
        assertEquals("Connected", text(wifi, R.id.tv_connection_status));
        assertEquals("Wi-Fi", text(wifi, R.id.tv_data_type));
        assertEquals("72 Mbps", text(wifi, R.id.tv_link_speed));
        // The animation view shows while connected and is gone when there is no network.
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.animationView).getVisibility());

        View mobile = networkPage(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED), wifiInfo);
        assertEquals("Network", text(mobile, R.id.tv_network_type));
        // On a mobile connection there is no SSID to show.
        assertEquals("Unavailable", text(mobile, R.id.tv_ssid));

        // With no active network, the status reads disconnected and the address and type rows fall
        // back to "Unavailable".
        View none = networkPage(null, wifiInfo);
        assertEquals("Disconnected", text(none, R.id.tv_connection_status));
        assertEquals("Unavailable", text(none, R.id.tv_ip_address));
        assertEquals("Unavailable", text(none, R.id.tv_data_type));
        assertEquals(View.GONE, none.findViewById(R.id.animationView).getVisibility());
    }

    @Test
    public void cameraPageListsEachCamera() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // 4000 × 3000 is 12,000,000 pixels, shown as 12.0 MP; the front camera has no pixel array
        // size, so it gets no resolution row, and with no flash value set it shows "No".
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The camera ids "0" and "1" become the row label prefixes.
        shadowOf(cameraManager).addCamera("0", back);
        shadowOf(cameraManager).addCamera("1", front);
        assertEquals("{Camera 0 facing=Back, Camera 0 resolution=12.0 MP, Camera 0 flash=Yes, "
                + "Camera 1 facing=Front, Camera 1 flash=No}", featureRows(open(Pages.start(), 7)).toString());
    }

    @Test
    public void storagePageShowsRamAndInternalStorage() {
        setMemory(app);
        // 262144 blocks of 4 KiB make 1 GiB, of which 65536 blocks are free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 65536, 65536);
        MainActivity activity = Pages.start();
        Fragment storage = open(activity, 8);
        View page = storage.requireView();
        assertEquals("Used\t2.5 GB", text(page, R.id.tv_used_memory));
        // The RAM donut uses the same 2.5 of 4 GiB as the processor page, 62.
        assertEquals(62, ((DonutProgress) page.findViewById(R.id.donut_ram_usage)).getProgress());
        assertEquals("Used\t768 MB", text(page, R.id.tv_used_intmemory));
        assertEquals("Free\t256 MB", text(page, R.id.tv_free_intmemory));
        assertEquals("Total\t1 GB", text(page, R.id.tv_total_intmemory));
        assertEquals(75, ((DonutProgress) page.findViewById(R.id.donut_internal_storage)).getProgress());
        // As on the processor page, detaching the page and dropping free RAM to zero must leave
        // the held view's RAM donut at 62.
        activity.getSupportFragmentManager().beginTransaction().detach(storage).commitNow();
        setMemory(app, 0);
        Pages.idle();
        assertEquals(62, ((DonutProgress) page.findViewById(R.id.donut_ram_usage)).getProgress());
    }

    @Test
    public void bluetoothPageShowsTheAdapterOrItsAbsence() {
        // The default adapter is configured before start; the page lists availability, state, name
        // and address in that order.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        adapter.setName("Pocket");
        Map<String, String> rows = featureRows(open(Pages.start(), 9));
        assertEquals("{Bluetooth=Available, State=On, Name=Pocket, Address=00:11:22:33:44:55}", rows.toString());

        // With Bluetooth reported as unsupported, the page shows a single row.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("{Bluetooth=Not supported}", featureRows(open(Pages.start(), 9)).toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displayPageShowsMetrics() {
        // 360 × 640 dp at xhdpi, a 2.0 scale, gives 720 × 1280 px and 320 dpi.
        Map<String, String> rows = featureRows(open(Pages.start(), 10));
        assertEquals("720 x 1280 px", rows.get("Resolution"));
        assertEquals("320 dpi (2.0x)", rows.get("Density"));
        // 2.25 by 4 inches, 4.6 across.
        assertEquals("4.6 in", rows.get("Physical size"));
    }

    @Test
    public void featuresPageTellsAvailableFromUnsupported() {
        PackageManager packageManager = app.getPackageManager();
        // Features are set on the package manager; consumer IR is set false so it reads "Not
        // supported".
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, false);
        View page = open(Pages.start(), 11).requireView();
        assertEquals("Available", text(page, R.id.tv_nfc));
        assertEquals("Available", text(page, R.id.tv_usb_host));
        assertEquals("Not supported", text(page, R.id.tv_consumer_ir));
    }
}

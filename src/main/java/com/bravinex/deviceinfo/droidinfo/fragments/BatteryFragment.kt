/*
 * Fills the battery page from the last ACTION_BATTERY_CHANGED broadcast, read once each time
 * readFeatures runs. The figures are therefore a snapshot and do not change while the page is
 * shown. Each extra becomes one label and value row. When no broadcast has been sent, the page
 * shows a single unavailable row instead.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo
import com.bravinex.deviceinfo.droidinfo.util.AppUtils

/**
 * The battery page: figures from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
class BatteryFragment : FeatureListFragment() {

    override fun readFeatures(): ArrayList<FeatureInfo> {
        val features = ArrayList<FeatureInfo>()
        // Registering no receiver returns the last sticky broadcast, or null if none was sent.
        val battery = mActivity.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (battery == null) {
            features.add(FeatureInfo(mContext.getString(R.string.battery), mContext.getString(R.string.unavailable)))
            return features
        }
        // Missing extras read as level 0 and scale 100; both are passed to AppUtils.percentage as
        // doubles.
        val level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        features.add(FeatureInfo("Level", "${AppUtils.percentage(level.toDouble(), scale.toDouble())} %"))
        // An absent status extra reads as 0, which none of the listed constants match, so it shows
        // Unknown. The health row below handles 0 the same way.
        features.add(FeatureInfo("Status", when (battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not charging"
            BatteryManager.BATTERY_STATUS_FULL -> "Full"
            else -> "Unknown"
        }))
        features.add(FeatureInfo("Health", when (battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Overheat"
            BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Failure"
            BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
            else -> "Unknown"
        }))
        // EXTRA_PLUGGED is 0 when the device runs on its battery, and the default is also 0, so
        // both cases fall through to Battery.
        features.add(FeatureInfo("Power source", when (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC charger"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless"
            else -> "Battery"
        }))
        // The broadcast gives tenths of a degree Celsius and millivolts.
        features.add(FeatureInfo("Temperature", "${battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0} °C"))
        features.add(FeatureInfo("Voltage", "${battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)} mV"))
        // getStringExtra gives null when the extra is absent, and the elvis operator turns that
        // into the unavailable text.
        features.add(FeatureInfo("Technology", battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                ?: mContext.getString(R.string.unavailable)))
        return features
    }
}

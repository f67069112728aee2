/*
 * Fills the Bluetooth page from the default adapter: four rows when one exists, otherwise a single
 * not supported row.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * The Bluetooth page: figures from the default BluetoothAdapter.
 */
class BluetoothFragment : FeatureListFragment() {

    /**
     * Lint's permission and hardware identifier warnings are silenced for the whole method, which
     * covers the isEnabled, name and address reads.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun readFeatures(): ArrayList<FeatureInfo> {
        val bluetooth = mContext.getString(R.string.bluetooth)
        // A device without Bluetooth has no default adapter.
        val adapter = BluetoothAdapter.getDefaultAdapter()
            ?: return arrayListOf(FeatureInfo(bluetooth, mContext.getString(R.string.not_supported)))
        // Name and address fall back to the unavailable text when the adapter returns null for
        // them.
        return arrayListOf(
            FeatureInfo(bluetooth, mContext.getString(R.string.available)),
            FeatureInfo("State", if (adapter.isEnabled) "On" else "Off"),
            FeatureInfo("Name", adapter.name ?: mContext.getString(R.string.unavailable)),
            FeatureInfo("Address", adapter.address ?: mContext.getString(R.string.unavailable))
        )
    }
}

/*
 * Fills the device page with seven rows read from fields of android.os.Build.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.os.Build
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * The device page: figures from android.os.Build.
 */
class HomeFragment : FeatureListFragment() {

    override fun readFeatures(): ArrayList<FeatureInfo> = arrayListOf(
        FeatureInfo("Brand", Build.BRAND),
        FeatureInfo("Model", Build.MODEL),
        FeatureInfo("Manufacturer", Build.MANUFACTURER),
        FeatureInfo("Device", Build.DEVICE),
        FeatureInfo("Product", Build.PRODUCT),
        FeatureInfo("Board", Build.BOARD),
        FeatureInfo("Hardware", Build.HARDWARE)
    )

    companion object {
        // @JvmStatic lets Java call HomeFragment.getInstance directly, without going through
        // Companion; each call makes a new fragment.
        @JvmStatic
        fun getInstance(position: Int): BaseFragment = HomeFragment()
    }
}

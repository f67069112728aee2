package com.bravinex.deviceinfo.droidinfo.fragments

import android.util.DisplayMetrics
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * The display page: figures from the default display's metrics.
 */
class DisplayFragment : FeatureListFragment() {

    override fun readFeatures(): ArrayList<FeatureInfo> {
        val display = mActivity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        // The diagonal in inches, from the width and height in inches along each axis.
        val inches = Math.hypot(metrics.widthPixels / metrics.xdpi.toDouble(), metrics.heightPixels / metrics.ydpi.toDouble())
        return arrayListOf(
            FeatureInfo("Resolution", "${metrics.widthPixels} x ${metrics.heightPixels} px"),
            FeatureInfo("Density", "${metrics.densityDpi} dpi (${metrics.density}x)"),
            FeatureInfo("Refresh rate", String.format("%.0f Hz", display.refreshRate)),
            FeatureInfo("Physical size", String.format("%.1f in", inches))
        )
    }
}

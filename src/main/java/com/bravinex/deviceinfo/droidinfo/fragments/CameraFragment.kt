/*
 * Fills the camera page with facing, resolution and flash rows for each camera id. Every row is
 * prefixed with its camera's id, so one camera's rows stay together, in the order cameraIdList
 * gives.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * The camera page: one group of rows per camera that CameraManager lists.
 */
class CameraFragment : FeatureListFragment() {

    override fun readFeatures(): ArrayList<FeatureInfo> {
        val features = ArrayList<FeatureInfo>()
        val cameraManager = mActivity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // With no cameras the list stays empty and the page shows no rows.
        for (id in cameraManager.cameraIdList) {
            val characteristics = cameraManager.getCameraCharacteristics(id)
            features.add(FeatureInfo("Camera $id facing", when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                CameraCharacteristics.LENS_FACING_FRONT -> "Front"
                CameraCharacteristics.LENS_FACING_BACK -> "Back"
                CameraCharacteristics.LENS_FACING_EXTERNAL -> "External"
                else -> "Unknown"
            }))
            val pixels = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
            if (pixels != null) {
                // Megapixels come from the full pixel array: a 4000 x 3000 array gives 12000000 /
                // 1000000.0, shown as 12.0 MP. The row is skipped when the key is absent.
                features.add(FeatureInfo("Camera $id resolution",
                        String.format("%.1f MP", pixels.width * pixels.height / 1000000.0)))
            }
            // Comparing with true turns a missing key into No.
            val flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            features.add(FeatureInfo("Camera $id flash", if (flash) "Yes" else "No"))
        }
        return features
    }
}

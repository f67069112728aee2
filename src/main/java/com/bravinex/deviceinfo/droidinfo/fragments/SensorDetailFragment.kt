/*
 * Builds the sensor detail screen from the arguments newInstance stores: the icon bytes, the mode
 * text shown as the heading and a sensor type. onCreateView decodes the icon and looks up the
 * default sensor of that type. It then lists the sensor's figures through a CpuFeatureAdapter, or
 * a single unavailable row when the device has no such sensor.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.content.Context
import android.graphics.BitmapFactory
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.adapters.CpuFeatureAdapter
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * Shows the sensor icon, the mode as heading and the figures of the default sensor of the type.
 */
class SensorDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sensor_detail, container, false)
        // Throws if the fragment was made without arguments, so creating it other than through
        // newInstance fails here.
        val args = requireArguments()
        val imageBytes = args.getByteArray("byte_array")
        if (imageBytes != null) {
            view.findViewById<ImageView>(R.id.iv_sensor_icon)
                .setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size))
        }
        view.findViewById<TextView>(R.id.tv_sensor_mode).text = args.getString("mode")

        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // getDefaultSensor gives null when the device has no sensor of this type.
        val sensor = sensorManager.getDefaultSensor(args.getInt("type"))
        val features = if (sensor == null) {
            arrayListOf(FeatureInfo(getString(R.string.sensors), getString(R.string.unavailable)))
        } else {
            arrayListOf(
                FeatureInfo("Name", sensor.name),
                FeatureInfo("Vendor", sensor.vendor),
                FeatureInfo("Version", sensor.version.toString()),
                FeatureInfo("Power", "${sensor.power} mA"),
                FeatureInfo("Resolution", sensor.resolution.toString()),
                FeatureInfo("Maximum range", sensor.maximumRange.toString())
            )
        }
        val featureList = view.findViewById<RecyclerView>(R.id.rv_list)
        featureList.layoutManager = LinearLayoutManager(context)
        featureList.adapter = CpuFeatureAdapter(features, null)
        return view
    }

    companion object {
        /**
         * The keys written here are the ones onCreateView reads, so renaming a key on one side
         * only loses that value.
         */
        fun newInstance(mode: String?, type: Int, imageBytes: ByteArray?): SensorDetailFragment {
            val fragment = SensorDetailFragment()
            val args = Bundle()
            args.putString("mode", mode)
            args.putInt("type", type)
            args.putByteArray("byte_array", imageBytes)
            fragment.arguments = args
            return fragment
        }
    }
}

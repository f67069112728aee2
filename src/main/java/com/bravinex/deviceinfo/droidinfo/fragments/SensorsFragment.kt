package com.bravinex.deviceinfo.droidinfo.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.adapters.SensorListAdapter
import com.bravinex.deviceinfo.droidinfo.model.SensorInfo

class SensorsFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var coordinatorLayout: CoordinatorLayout? = null


    @SuppressLint("SetTextI18n")
    private fun loadSensors() {
        val sensorInfoArrayList: ArrayList<SensorInfo> = ArrayList<SensorInfo>()
        val sensorManager = mActivity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // TYPE_ALL returns every sensor, including several of the same type, so rows can share a
        // type.
        val deviceSensors: List<Sensor> = sensorManager.getSensorList(Sensor.TYPE_ALL)

        // The snackbar needs coordinatorLayout from onCreateView, which runs before
        // onActivityCreated calls this. With 24 sensors the message is "24 " followed by the
        // available_sensor string; with none it shows 0 and the list stays empty.
        showSnackbar(coordinatorLayout!!, "${deviceSensors.size} ${mContext.getString(R.string.available_sensor)}")


        var sensorInfo: SensorInfo
        for(sensor in deviceSensors) {
            // Only the name and type are kept, in the order getSensorList returned them.
            sensorInfo = SensorInfo(sensor.name, sensor.type)

            sensorInfoArrayList.add(sensorInfo)
        }


        val sensorListAdapter = SensorListAdapter(mActivity, sensorInfoArrayList)
        recyclerView?.adapter = sensorListAdapter
    }

    private fun enableHomeButton() {
        val ab = mActivity.getSupportActionBar()
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun showSnackbar(coordinatorLayout: View, text: String) {
        val snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        val textView: TextView = snackbar.view.findViewById(R.id.snackbar_text)

        // textAlignment exists from API 17; older releases fall back to gravity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }

        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setTextColor(Color.WHITE)
        snackbarView?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.purple))
        snackbar.show()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only when the fragment becomes visible and is resumed; it restores the up button
        // and unlocks the drawer.
        if (isVisibleToUser && isResumed) {
            enableHomeButton()
            mActivity.setDrawerLocked(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        enableHomeButton()

        // The layout manager is set before loadSensors assigns the adapter.
        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.setHasFixedSize(true)

        loadSensors()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cloning the inflater with a ContextThemeWrapper styles this layout with SensorTheme and
        // leaves the activity's theme unchanged.
        var contextThemeWrapper = ContextThemeWrapper(getActivity(), R.style.SensorTheme)
        var localInflater = inflater.cloneInContext(contextThemeWrapper)

        val view: View = localInflater.inflate(R.layout.fragment_sensors_categories, container, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag goes on the host activity's window, so it stays after this fragment leaves;
            // nothing here clears it.
            val window = getActivity()!!.getWindow()
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        recyclerView = view.findViewById(R.id.rv_sensors_list)
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

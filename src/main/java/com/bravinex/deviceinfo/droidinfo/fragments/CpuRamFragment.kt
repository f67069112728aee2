/*
 * Shows CPU details parsed from /proc/cpuinfo and RAM figures from ActivityManager.MemoryInfo.
 * onCreateView inflates the themed layout and finds the arcs, text views and feature list.
 * onActivityCreated then sets up the action bar, fills the feature list and writes the used,
 * available and total RAM text once. It also posts a runnable to the main-thread handler that
 * updates the RAM arc every 500 ms and reposts itself. onDestroyView removes every pending handler
 * callback, which ends that loop.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.lzyzsd.circleprogress.ArcProgress
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.adapters.CpuFeatureAdapter
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo
import com.bravinex.deviceinfo.droidinfo.util.AppUtils
import java.io.File
import java.text.DecimalFormat
import java.util.Scanner

class CpuRamFragment : BaseFragment() {

    /**
     * Only clearCache reads this, and it skips the map while it is null.
     */
    private var cache: HashMap<Any, Any>? = null

    private var cpuArc: ArcProgress? = null
    var ramArc: ArcProgress? = null
    private var systemAppsMemoryText: TextView? = null
    private var availableRamText: TextView? = null
    private var totalRamText: TextView? = null
    private var featureList: RecyclerView? = null

    private var activityManager: ActivityManager? = null
    private var memoryInfo: ActivityManager.MemoryInfo? = null
    private var adView: AdView? = null
    // Create the Handler object (on the main thread by default)
    private val handler = Handler()

    /**
     * Picks the unit from the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, truncated to 1, so 1536/1024 = 1.5 is shown as "1.5 KB". Sizes of zero or less
     * return "0" before the logarithm is taken.
     */
    private fun formatSize(size: Long): String {

        if (size <= 0)
            return "0"

        val units = arrayOf("B", "KB", "MB", "GB", "TB")

        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()

        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    /**
     * Fills a fresh MemoryInfo on each call, so each runnable tick sees current free memory.
     */
    private fun queryAvailableMemory(): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = mActivity
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * Splits each line on ": " and keeps the first two parts, trimmed of spaces and tabs. For
     * example, "processor\t: 0" becomes key "processor" and value "0". Blank lines between
     * processor blocks have no separator and are skipped.
     */
    private fun loadCpuInfo() {
        val entries = ArrayList<FeatureInfo>()

        try {
            val reader = File("/proc/cpuinfo")
            val scanner = Scanner(reader)

            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()
                val tokens = line.split(": ")

                if (tokens.size > 1) {
                    val key = tokens[0].trim { it <= ' ' }
                    val value = tokens[1].trim { it <= ' ' }
                    entries.add(FeatureInfo(key, value))
                }
            }
            scanner.close()

        } catch (e: Exception) {
            // A read or parse failure is only logged, and the adapter below is still set with
            // whatever entries were gathered.
            Log.e("getCpuInfoMap", Log.getStackTraceString(e))
        }

        val adapter = CpuFeatureAdapter(entries, mActivity)
        featureList?.adapter = adapter
    }

    /**
     * Computes used memory as total minus available. For example, 4 GB total and 1.5 GB available
     * give 2.5 GB used, and each figure is then formatted with formatSize.
     */
    @SuppressLint("SetTextI18n")
    private fun updateMemoryViews() {
        // Stores the manager and info in fields, and they are replaced on every call.
        activityManager = mActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)

        val availableMem = memoryInfo?.availMem
        val totalRam = memoryInfo?.totalMem
        var usedApps: Long? = null

        if (availableMem != null && totalRam != null) {
            usedApps = totalRam - availableMem
        }

        systemAppsMemoryText?.text = mResources.getString(R.string.system_and_apps) + ":  " + formatSize(usedApps!!)
        availableRamText?.text = mResources.getString(R.string.available_ram) + ":  " + formatSize(availableMem!!)
        totalRamText?.text = mResources.getString(R.string.total_ram_space) + ":  " + formatSize(totalRam!!)
    }

    /**
     * Turns on the Up arrow when the host activity has an action bar. Called here and on being
     * shown again while resumed.
     */
    private fun setupToolbar() {

        val actionBar = mActivity.supportActionBar

        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Same query as queryAvailableMemory, but it returns totalMem.
     */
    private fun queryTotalMemory(): Long {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = mActivity
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)

        return mi.totalMem
    }

    override fun onActivityCreated(savedInstState: Bundle?) {
        super.onActivityCreated(savedInstState)
        setupToolbar()

        val manager = LinearLayoutManager(mActivity)

        // featureList was found in onCreateView, which runs before this callback.
        featureList?.layoutManager = manager
        featureList?.setHasFixedSize(true)
        loadCpuInfo()

        // MemoryInfo.totalMem exists only from API 16, so the text views are filled only on that
        // level or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            updateMemoryViews()
        }

        // Refresh the RAM usage arc every 500 ms, until onDestroyView
        val runnableCode = object : Runnable {
            // Passes used and total RAM as doubles to AppUtils.percentage and sets the result as
            // the arc's progress.
            override fun run() {
                val totalRam = queryTotalMemory()
                val availRam = queryAvailableMemory()
                val usedRam = totalRam - availRam

                ramArc?.progress = AppUtils.percentage(usedRam.toDouble(), totalRam.toDouble())

                // Reposting itself is what keeps the refresh going until the handler's callbacks
                // are removed.
                handler.postDelayed(this, 500)
            }
        }

        // Start the initial runnable task by posting through the handler
        handler.postDelayed(runnableCode, 500)

    }

    /**
     * Applies ProcessorTheme through a wrapped inflater, starts an ad request and keeps the view
     * references used by the other methods.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstState: Bundle?): View? {

        val themeInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ProcessorTheme))
        val rootView = themeInflater.inflate(R.layout.fragment_cpu, container, false)
        adView = rootView.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        cpuArc = rootView.findViewById(R.id.arc_cpu)
        ramArc = rootView.findViewById(R.id.arc_ram)
        systemAppsMemoryText = rootView.findViewById(R.id.tv_system_apps_memory)
        availableRamText = rootView.findViewById(R.id.tv_available_ram)
        totalRamText = rootView.findViewById(R.id.tv_total_ram_space)
        featureList = rootView.findViewById(R.id.rv_cpu_feature_list)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending callback. This stops the refresh runnable from
        // updating ramArc after the view is gone.
        handler.removeCallbacksAndMessages(null)
        clearCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Re-applies the action bar setup when a hidden fragment is shown again while resumed.
        if (!hidden && isResumed)
            setupToolbar()
    }

    fun clearCache() {
        if (null != cache) {
            cache!!.clear()
        }
    }
}

/*
 * Shows RAM, internal storage and a second storage volume as used, free and total text beside a
 * donut percentage for each. onCreateView inflates the layout under a theme wrapper and binds
 * every view into nullable fields. onActivityCreated then starts a handler loop that keeps calling
 * updateRam through the companion and reads storage a single time. onDestroyView clears the
 * handler queue so that loop ends with the view. Byte counts come from ActivityManager.MemoryInfo
 * and StatFs and are printed in 1024-based units by formatSize.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.github.lzyzsd.circleprogress.DonutProgress
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.util.AppUtils
import java.io.File
import java.text.DecimalFormat
import java.util.HashMap

class StorageFragment : BaseFragment() {

    /**
     * Views stay null until onCreateView binds them; every update goes through ?. so an unbound
     * view is skipped instead of throwing.
     */
    private var ramProgress: DonutProgress? = null
    private var internalProgress: DonutProgress? = null
    private var externalProgress: DonutProgress? = null

    private var ramUsedText: TextView? = null
    private var ramFreeText: TextView? = null
    private var ramTotalText: TextView? = null

    private var internalUsedText: TextView? = null
    private var internalFreeText: TextView? = null
    private var internalTotalText: TextView? = null

    private var externalUsedText: TextView? = null
    private var externalFreeText: TextView? = null
    private var externalTotalText: TextView? = null

    private var externalLayout: LinearLayout? = null

    private var cache: HashMap<*, *>? = null
    /**
     * The "#" pattern has no fraction digits and uses DecimalFormat's default half-even rounding,
     * so 37.6 becomes "38".
     */
    private val decimalFormat = DecimalFormat("#")
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the fragment,
     * so the RAM runnable runs on that thread.
     */
    private val handler = Handler()


    /**
     * digitGroups is the whole part of log base 1024 of size: for 1,572,864 bytes, 6.197 / 3.010
     * gives 2.06, truncated to 2, so the result is 1572864 / 1024² = 1.5 and "1.5 MB". Zero or
     * negative input returns "0" with no unit.
     */
    private fun formatSize(size: Long): String {
        if (size <= 0) return "0"
        val units = arrayOf<String>("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " +
                units[digitGroups]
    }

    /**
     * availMem is the memory the system reports as available right now; updateRam subtracts it
     * from totalMem.
     */
    private fun getAvailableRam(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager =
            mActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.availMem
    }

    /**
     * Reads the entry at index 1, the second volume returned by getExternalFilesDirs. If the array
     * has one entry or none, it returns 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getExternalAvailableBytes(externalFilesDirs: Array<File>): Long {
        var availableBytes: Long = 0
        if (externalFilesDirs.size > 1) {
            val stat = StatFs(externalFilesDirs[1].path)
            val blockSize: Long = stat.blockSizeLong
            // Free space is usable blocks times block size, for example 1,000 blocks × 4,096 bytes
            // = 4,096,000 bytes.
            availableBytes = stat.availableBlocksLong * blockSize
        }
        return availableBytes
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getInternalAvailableBytes(): Long {
        // The data directory lies on the internal partition, so StatFs on its path measures
        // internal storage.
        val internalFileDir: File = Environment.getDataDirectory()
        val stat: StatFs = StatFs(internalFileDir.getPath())
        val blockSize: Long = stat.blockSizeLong
        return stat.availableBlocksLong * blockSize
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getExternalTotalBytes(externalFilesDirs: Array<File>): Long {
        var totalBytes: Long = 0
        if (externalFilesDirs.size > 1) {
            val stat = StatFs(externalFilesDirs[1].path)
            val blockSize: Long = stat.blockSizeLong
            // Same volume and formula as the available count, but it uses blockCountLong, so the
            // result is the whole volume size.
            totalBytes = stat.blockCountLong * blockSize
        }
        return totalBytes
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun getInternalTotalBytes(): Long {
        val internalFileDir: File = Environment.getDataDirectory()
        val stat: StatFs = StatFs(internalFileDir.getPath())
        val blockSize: Long = stat.blockSizeLong
        return stat.blockCountLong * blockSize
    }

    private fun setupActionBar() {
        val actionBar: ActionBar? = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun updateInternalStorage() {
        val totalInternalStorage = getInternalTotalBytes()
        val freeInternalStorage = getInternalAvailableBytes()

        // availableBlocks leaves out blocks reserved for the system, so this used figure includes
        // them.
        val usedInternalStorage = totalInternalStorage - freeInternalStorage

        internalUsedText?.setText(mContext.getString(R.string.used_memory)+"\t"+formatSize(usedInternalStorage))
        internalFreeText?.setText(mContext.getString(R.string.free)+"\t"+formatSize(freeInternalStorage))
        internalTotalText?.setText(mContext.getString(R.string.total)+"\t"+formatSize(totalInternalStorage))
        // The internal donut gets the percentage unchanged, while the external one below is first
        // rounded through decimalFormat.
        val progInternal =
            AppUtils.percentage(usedInternalStorage.toDouble(), totalInternalStorage.toDouble())
        internalProgress?.setProgress(progInternal)

        // The external section is shown whenever getStoragePaths is non-empty, but its numbers
        // come from index 1 of getExternalFilesDirs. If that array holds only one entry, the
        // section shows 0 for every value.
        val storageDirectories = AppUtils.getStoragePaths()

        if (storageDirectories.size > 0) {
            val dirs = ContextCompat.getExternalFilesDirs(mActivity, null)
            externalLayout?.visibility = View.VISIBLE
            val totalExternalStorage =
                getExternalTotalBytes(dirs)
            val freeExternalStorage =
                getExternalAvailableBytes(dirs)
            val usedExternalStorage =
                totalExternalStorage - freeExternalStorage
            externalUsedText?.setText(mContext.getString(R.string.used_memory)+"\t"+formatSize(usedExternalStorage))
            externalFreeText?.setText(mContext.getString(R.string.free)+"\t"+formatSize(freeExternalStorage))
            externalTotalText?.setText(mContext.getString(R.string.total)+"\t"+formatSize(totalExternalStorage))
            if (externalProgress != null) {
                val progExternal =
                    AppUtils.percentage(
                        usedExternalStorage.toDouble(),
                        totalExternalStorage.toDouble()
                    )
                // The "#" pattern gives the whole-number percentage as text, parsed back as an int.
                externalProgress?.setProgress(decimalFormat.format(progExternal).toInt())
            }
        } else {
            externalLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateRam() {
        // Used RAM is derived here, not reported by the system. With 4 GiB total and 1.5 GiB
        // available, the text reads 2.5 GB used.
        val ramTotal = getTotalRam()
        val ramFree = getAvailableRam()

        val usedRam = ramTotal - ramFree

        ramUsedText?.setText(mContext.getString(R.string.used_memory)+"\t"+formatSize(usedRam))
        ramFreeText?.setText(mContext.getString(R.string.free)+"\t"+formatSize(ramFree))
        ramTotalText?.setText(mContext.getString(R.string.total)+"\t"+formatSize(ramTotal))
        ramProgress?.setProgress(
            AppUtils.percentage(
                usedRam.toDouble(),
                ramTotal.toDouble()
            )
        )
    }

    /**
     * totalMem is a fixed device value but is read again on every refresh, together with availMem.
     */
    private fun getTotalRam(): Long {
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager =
            mActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)
        return memInfo.totalMem
    }

    /**
     * called after onCreateView to initialize view data
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupActionBar()
        // RAM is refreshed first with no delay, then every 1000 ms, while storage below is read
        // only once. onDestroyView removes the refresh.
        // Inside the object expression `this` is the Runnable, so the fragment has to be named as
        // this@StorageFragment; the Runnable re-posts itself after each pass.
        handler.postDelayed(object : Runnable {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            override fun run() {
                updateRamUsage(this@StorageFragment)
                handler.postDelayed(this, 1000)
            }
        }, 0)
        // Storage is queried synchronously right after the RAM loop is posted, so StatFs runs
        // during this lifecycle call.
        updateInternalStorage()
    }

    /**
     * called after onCreate to initialize view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Wrapping the activity in StorageTheme and cloning the inflater styles only this layout;
        // the activity's own theme is left unchanged.
        val themeContext: Context = ContextThemeWrapper(activity, R.style.StorageTheme)
        val localInflater = inflater.cloneInContext(themeContext)
        val rootView = localInflater.inflate(R.layout.fragment_storage, container, false)

        // The flag lets the window draw the system bar backgrounds. It is added to the host
        // activity's window and is not cleared when this fragment goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // Casting to a nullable type turns a missing id into null. A view of a different class
        // would still throw ClassCastException.
        ramProgress =
            rootView.findViewById<View>(R.id.donut_ram_usage) as DonutProgress?
        internalProgress =
            rootView.findViewById<View>(R.id.donut_internal_storage) as DonutProgress?
        externalProgress =
            rootView.findViewById<View>(R.id.donut_external_storage) as DonutProgress?

        ramUsedText = rootView.findViewById<View>(R.id.tv_used_memory) as TextView?
        ramFreeText = rootView.findViewById<View>(R.id.tv_free_memory) as TextView?
        ramTotalText = rootView.findViewById<View>(R.id.tv_total_memory) as TextView?

        internalUsedText = rootView.findViewById<View>(R.id.tv_used_intmemory) as TextView?
        internalFreeText = rootView.findViewById<View>(R.id.tv_free_intmemory) as TextView?
        internalTotalText = rootView.findViewById<View>(R.id.tv_total_intmemory) as TextView?

        externalUsedText = rootView.findViewById<View>(R.id.tv_used_extmemory) as TextView?
        externalFreeText = rootView.findViewById<View>(R.id.tv_free_extmemory) as TextView?
        externalTotalText = rootView.findViewById<View>(R.id.tv_total_extmemory) as TextView?

        externalLayout = rootView.findViewById<View>(R.id.ll_ext_memory) as LinearLayout?
        return rootView
    }

    /**
     * called before onDestroy to free all your resources
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The null token removes every pending callback, including the self-reposting RAM
        // runnable. Without this line it would keep firing after the view is gone and write into
        // detached views.
        handler.removeCallbacksAndMessages(null)
        clearCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pager-style visibility hints can arrive before the fragment is attached; isAdded keeps
        // setupActionBar from reaching mActivity until it is.
        if (isVisibleToUser && isAdded) {
            setupActionBar()
        }
    }

    /**
     * Empties cache if it was set. onDestroyView calls this after stopping the handler.
     */
    fun clearCache() {
        cache?.clear()
    }

    companion object {

        /**
         * update RAM progress
         */
        @JvmStatic
        fun updateRamUsage(fragment: StorageFragment) {
            fragment.updateRam()
        }
    }
}

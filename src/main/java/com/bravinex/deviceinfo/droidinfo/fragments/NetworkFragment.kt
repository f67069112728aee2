/*
 * Fills the network page's text views with the connection state, IP address and Wi-Fi or wired
 * details. onCreateView inflates the layout under a network theme and keeps references to the
 * seven text views. onActivityCreated then enables the up button and runs updateNetworkInfo, so
 * the texts reflect the network state at that moment and are not refreshed later by this class.
 * The animation view is reached through a per-id lookup cache, which onDestroyView empties.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.util.AppUtils

class NetworkFragment : BaseFragment() {

    /**
     * These stay null until onCreateView sets them, and every write uses ?. so it is skipped while
     * a field is unset.
     */
    private var connectionStatus: TextView? = null
    private var dataType: TextView? = null
    private var networkType: TextView? = null
    private var ipAddress: TextView? = null
    private var macAddress: TextView? = null
    private var ssid: TextView? = null
    private var linkSpeed: TextView? = null

    // Views already looked up, keyed by id; cleared when the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    @SuppressLint("SetTextI18n", "WifiManagerLeak")
    private fun updateNetworkInfo() {
        // Two separate checks run in turn: connection state sets the status, animation and IP,
        // then the network type picks Wi-Fi or wired details.
        if (AppUtils.isNetworkConnected(mActivity)) {
            connectionStatus?.text = mContext.getString(R.string.connect)
            (findCachedViewById(R.id.animationView) as LottieAnimationView).visibility =
                View.VISIBLE
            ipAddress?.text = AppUtils.getIpAddress(true)
        } else {
            (findCachedViewById(R.id.animationView) as LottieAnimationView).visibility =
                View.GONE
            connectionStatus?.text = mContext.getString(R.string.disconnect)
            ipAddress?.text = mContext.getString(R.string.unavailable)
        }
        // getNetworkType's result is matched against the app's own wifi and network strings, so
        // only those exact texts select a branch.
        if (AppUtils.getNetworkType(mActivity) == mContext.getString(R.string.wifi)) {
            val wm = mActivity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val connection = wm.connectionInfo
            dataType?.text = mContext.getString(R.string.wifi)
            networkType?.text = mContext.getString(R.string.wifi)
            ssid?.text = connection.ssid
            macAddress?.text = AppUtils.getMacAddress("wlan0")
            // WifiInfo gives the speed in Mbps, so a speed of 72 shows as "72" directly followed
            // by the mbps string, with no space added here.
            linkSpeed?.text = connection.linkSpeed.toString() + mContext.getString(R.string.mbps)
        } else if (AppUtils.getNetworkType(mActivity) == mContext.getString(R.string.network)) {
            dataType?.text = mContext.getString(R.string.network)
            networkType?.text = mContext.getString(R.string.network)
            ssid?.text = mContext.getString(R.string.unavailable)
            macAddress?.text = AppUtils.getMacAddress("eth0")
            linkSpeed?.text = mContext.getString(R.string.unavailable)
        } else {
            // In this branch the ssid, MAC and link-speed views are not written, so they keep
            // their layout text.
            dataType?.text = mContext.getString(R.string.unavailable)
            networkType?.text = mContext.getString(R.string.unavailable)
        }
    }

    private fun enableHomeButton() {
        mActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returns null without caching while the fragment has no view. A null entry counts as a miss,
     * so an id that findViewById cannot find is searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val root = this.view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        enableHomeButton()
        updateNetworkInfo()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Cloning the inflater with this wrapper applies NetworkTheme to this layout only, leaving
        // the activity's theme unchanged.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.NetworkTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        val view = localInflater.inflate(R.layout.fragment_network, container, false)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        connectionStatus = view.findViewById(R.id.tv_connection_status)
        dataType = view.findViewById(R.id.tv_data_type)
        networkType = view.findViewById(R.id.tv_network_type)
        ipAddress = view.findViewById(R.id.tv_ip_address)
        macAddress = view.findViewById(R.id.tv_mac_address)
        ssid = view.findViewById(R.id.tv_ssid)
        linkSpeed = view.findViewById(R.id.tv_link_speed)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed tree; without clearing, a later view would be
        // served stale views.
        clearFindViewByIdCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Acts only when the fragment becomes visible while resumed.
        if (isVisibleToUser && isResumed) {
            enableHomeButton()
        }
    }
}

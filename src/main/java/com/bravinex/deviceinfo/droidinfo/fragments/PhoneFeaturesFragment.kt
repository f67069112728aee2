/*
 * Shows, for a list of hardware and software features, whether the device reports each one, with
 * one TextView row per feature. onCreateView inflates the layout under a theme wrapper, binds the
 * status views and takes the activity's PackageManager. onActivityCreated then sets up the action
 * bar and runs updateFeatureStatuses, which writes either the available or the not_supported
 * string into each row. Wi-Fi is judged through ConnectivityManager and every other row through
 * PackageManager.hasSystemFeature. The two USB rows are reached through findCachedView, whose
 * id-to-view map is emptied in onDestroyView so that a recreated view hierarchy is looked up
 * afresh.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.bravinex.deviceinfo.droidinfo.R

class PhoneFeaturesFragment : BaseFragment() {
    // Cache of views by their IDs
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set in onCreateView from the activity. Each feature check in updateFeatureStatuses applies
     * !! to it, so that method must run only after onCreateView, which onActivityCreated ensures
     * in the fragment lifecycle.
     */
    private var packageManager: PackageManager? = null

    // text views
    private var wifiStatus: TextView? = null
    /**
     * The status fields are bound by findViewById in onCreateView and stay null if the layout
     * lacks that id. updateFeatureStatuses writes through safe calls, so a null field leaves its
     * row untouched instead of throwing.
     */
    private var wifiDirectStatus: TextView? = null
    private var bluetoothStatus: TextView? = null
    private var bluetoothLeStatus: TextView? = null
    private var gpsStatus: TextView? = null
    private var cameraFlashStatus: TextView? = null
    private var cameraFrontStatus: TextView? = null
    private var microphoneStatus: TextView? = null
    private var nfcStatus: TextView? = null
    private var usbHostStatus: TextView? = null
    private var usbAccessoryStatus: TextView? = null
    private var multitouchStatus: TextView? = null
    private var audioLowLatencyStatus: TextView? = null
    private var audioOutputStatus: TextView? = null
    private var proAudioStatus: TextView? = null // Pro Audio status
    private var consumerIrStatus: TextView? = null
    private var gamepadStatus: TextView? = null
    private var hifiSensorStatus: TextView? = null
    private var printingStatus: TextView? = null // Printing status
    private var cdmaStatus: TextView? = null
    private var gsmStatus: TextView? = null
    private var fingerprintStatus: TextView? = null
    private var appWidgetsStatus: TextView? = null // App Widgets status
    private var sipStatus: TextView? = null // SIP status
    private var sipVoipStatus: TextView? = null // SIP-based VoIP status



    /**
     * Fills each status row with exactly one of two strings, R.string.available or
     * R.string.not_supported, from a yes/no answer per feature. Each block is independent, so the
     * order of the blocks does not change the result. For example, on a device without NFC,
     * hasSystemFeature(FEATURE_NFC) is false and the NFC row shows the not_supported text.
     */
    private fun updateFeatureStatuses() {
        // Check Wi-Fi
        val connectivityManager = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Wi-Fi is not checked as a declared system feature but through the network info for
        // TYPE_WIFI. A null result, or one whose isAvailable is false, shows not_supported, so
        // this row follows what the connectivity service reports.
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (networkInfo != null && networkInfo.isAvailable) {
            wifiStatus?.text = mContext.getString(R.string.available)
        } else {
            wifiStatus?.text = mContext.getString(R.string.not_supported)
        }
        // From here on, each check asks the PackageManager whether the named feature is declared
        // on the device. The !! throws if packageManager has not been set first.
        val hasWifiDirect = packageManager?.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)!!
        if (hasWifiDirect) {
            wifiDirectStatus?.text = mContext.getString(R.string.available)
        } else {
            wifiDirectStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Bluetooth
        val hasBluetooth = packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)!!
        if (hasBluetooth) {
            bluetoothStatus?.text = mContext.getString(R.string.available)
        } else {
            bluetoothStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Bluetooth LE
        val hasBluetoothLE = packageManager?.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)!!
        if (hasBluetoothLE) {
            bluetoothLeStatus?.text = mContext.getString(R.string.available)
        } else {
            bluetoothLeStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check GPS
        val hasGPS = packageManager?.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)!!
        if (hasGPS) {
            gpsStatus?.text = mContext.getString(R.string.available)
        } else {
            gpsStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Camera Flash
        val hasCameraFlash = packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)!!
        if (hasCameraFlash) {
            cameraFlashStatus?.text = mContext.getString(R.string.available)
        } else {
            cameraFlashStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Front Camera
        val hasFrontCamera = packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)!!
        if (hasFrontCamera) {
            cameraFrontStatus?.text = mContext.getString(R.string.available)
        } else {
            cameraFrontStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Microphone
        val hasMicrophone = packageManager?.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)!!
        if (hasMicrophone) {
            microphoneStatus?.text = mContext.getString(R.string.available)
        } else {
            microphoneStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check NFC
        val hasNFC = packageManager?.hasSystemFeature(PackageManager.FEATURE_NFC)!!
        if (hasNFC) {
            nfcStatus?.text = mContext.getString(R.string.available)
        } else {
            nfcStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check USB Host
        val hasUSBHost = packageManager?.hasSystemFeature(PackageManager.FEATURE_USB_HOST)!!
        // The USB rows are written through findCachedView using R.id, not the fields set in
        // onCreateView. When the fragment has no view, the lookup yields null and the safe call
        // skips the write.
        if (hasUSBHost) {
            (findCachedView(R.id.tv_usb_host) as TextView?)?.text = mContext.getString(R.string.available)
        } else {
            (findCachedView(R.id.tv_usb_host) as TextView?)?.text = mContext.getString(R.string.not_supported)
        }

        // Check USB Accessory
        val hasUSBAccessory = packageManager?.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)!!
        if (hasUSBAccessory) {
            (findCachedView(R.id.tv_usb_accessory) as TextView?)?.text = mContext.getString(R.string.available)
        } else {
            (findCachedView(R.id.tv_usb_accessory) as TextView?)?.text = mContext.getString(R.string.not_supported)
        }

        // Check Multitouch
        val hasMultitouch = packageManager?.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)!!
        if (hasMultitouch) {
            multitouchStatus?.text = mContext.getString(R.string.available)
        } else {
            multitouchStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Audio Low Latency
        val hasAudioLowLatency = packageManager?.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)!!
        if (hasAudioLowLatency) {
            audioLowLatencyStatus?.text = mContext.getString(R.string.available)
        } else {
            audioLowLatencyStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Audio Output
        val hasAudioOutput = packageManager?.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)!!
        if (hasAudioOutput) {
            audioOutputStatus?.text = mContext.getString(R.string.available)
        } else {
            audioOutputStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Pro Audio
        val hasProAudio = packageManager?.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO)!!
        if (hasProAudio) {
            proAudioStatus?.text = mContext.getString(R.string.available)
        } else {
            proAudioStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Consumer IR
        val hasConsumerIR = packageManager?.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)!!
        if (hasConsumerIR) {
            consumerIrStatus?.text = mContext.getString(R.string.available)
        } else {
            consumerIrStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Gamepad Support
        val hasGamepad = packageManager?.hasSystemFeature(PackageManager.FEATURE_GAMEPAD)!!
        if (hasGamepad) {
            gamepadStatus?.text = mContext.getString(R.string.available)
        } else {
            gamepadStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Hifi Sensors
        val hasHifiSensor = packageManager?.hasSystemFeature(PackageManager.FEATURE_HIFI_SENSORS)!!
        if (hasHifiSensor) {
            hifiSensorStatus?.text = mContext.getString(R.string.available)
        } else {
            hifiSensorStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Printing
        val hasPrinting = packageManager?.hasSystemFeature(PackageManager.FEATURE_PRINTING)!!
        if (hasPrinting) {
            printingStatus?.text = mContext.getString(R.string.available)
        } else {
            printingStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check CDMA
        val hasCDMA = packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)!!
        // CDMA and GSM are checked separately, so a device can show both, either or neither of
        // them as available.
        if (hasCDMA) {
            cdmaStatus?.text = mContext.getString(R.string.available)
        } else {
            cdmaStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check GSM
        val hasGSM = packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)!!
        if (hasGSM) {
            gsmStatus?.text = mContext.getString(R.string.available)
        } else {
            gsmStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check Fingerprint
        val hasFingerprint = packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)!!
        if (hasFingerprint) {
            fingerprintStatus?.text = mContext.getString(R.string.available)
        } else {
            fingerprintStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check App Widgets
        val hasAppWidgets = packageManager?.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)!!
        if (hasAppWidgets) {
            appWidgetsStatus?.text = mContext.getString(R.string.available)
        } else {
            appWidgetsStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check SIP (Session Initiation Protocol)
        val hasSIP = packageManager?.hasSystemFeature(PackageManager.FEATURE_SIP)!!
        if (hasSIP) {
            sipStatus?.text = mContext.getString(R.string.available)
        } else {
            sipStatus?.text = mContext.getString(R.string.not_supported)
        }

        // Check SIP-based VoIP
        val hasSIPVoIP = packageManager?.hasSystemFeature(PackageManager.FEATURE_SIP_VOIP)!!
        if (hasSIPVoIP) {
            sipVoipStatus?.text = mContext.getString(R.string.available)
        } else {
            sipVoipStatus?.text = mContext.getString(R.string.not_supported)
        }
    }

    /**
     * Turns on the up arrow in the host activity's support action bar. When the activity has no
     * action bar, the safe call does nothing. It runs on creation and again from
     * setUserVisibleHint.
     */
    private fun setupActionBar() {
        val actionBar = mActivity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returns the view for id under this fragment's root, looking it up once and then serving it
     * from viewCache. The map is created on first use. Example: the first call for tv_usb_host
     * runs findViewById and stores the TextView, and a second call returns the stored view without
     * searching.
     */
    fun findCachedView(id: Int): View? {
        // Check if the view cache is initialized, if not, initialize it
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        // A stored null counts as a miss, so an id that is not in the layout is searched again on
        // each call. If the fragment has no view at that moment, the method returns null and
        // leaves the cache unchanged.
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }


    /**
     * Runs after onCreateView, so the status fields and packageManager are already set when
     * updateFeatureStatuses reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupActionBar()
        updateFeatureStatuses()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The theme wrapper and the cloned inflater apply FeaturesTheme to this layout only, and
        // leave the activity's own theme unchanged.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.FeaturesTheme)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = localInflater.inflate(R.layout.fragment_phone_features, container, false)

        // Let the window draw the system bar backgrounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on Lollipop and later, where this window flag exists. activity!!
            // requires the fragment to be attached, which holds during onCreateView.
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }


        // The rows are bound once for each created view. If the view is created again, these
        // fields are rebound to the new TextViews before updateFeatureStatuses runs.
        wifiStatus = view.findViewById(R.id.tv_wifi)
        wifiDirectStatus = view.findViewById(R.id.tv_wifi_direct)
        bluetoothStatus = view.findViewById(R.id.tv_bluetooth)
        bluetoothLeStatus = view.findViewById(R.id.tv_bluetooth_le)
        gpsStatus = view.findViewById(R.id.tv_gps)
        cameraFlashStatus = view.findViewById(R.id.tv_camera_flash)
        cameraFrontStatus = view.findViewById(R.id.tv_camera_front)
        microphoneStatus = view.findViewById(R.id.tv_microphone)
        nfcStatus = view.findViewById(R.id.tv_nfc)
        usbHostStatus = view.findViewById(R.id.tv_usb_host)
        usbAccessoryStatus =
            view.findViewById(R.id.tv_usb_accessory)
        multitouchStatus = view.findViewById(R.id.tv_multitouch)
        audioLowLatencyStatus = view.findViewById(R.id.tv_audio_low_latency)
        audioOutputStatus = view.findViewById(R.id.tv_audio_output)
        proAudioStatus = view.findViewById(R.id.tv_professional_audio)
        consumerIrStatus = view.findViewById(R.id.tv_consumer_ir)
        gamepadStatus = view.findViewById(R.id.tv_gamepad_support)
        hifiSensorStatus = view.findViewById(R.id.tv_hifi_sensor)
        printingStatus = view.findViewById(R.id.tv_printing)
        cdmaStatus = view.findViewById(R.id.tv_cdma)
        gsmStatus = view.findViewById(R.id.tv_gsm)
        fingerprintStatus = view.findViewById(R.id.tv_fingerprint)
        appWidgetsStatus = view.findViewById(R.id.tv_app_widgets)
        sipStatus = view.findViewById(R.id.tv_sip)
        sipVoipStatus = view.findViewById(R.id.tv_sip_based_voip)


        // Initialize packageManager
        packageManager = mActivity.packageManager

        return view
    }

    /**
     * The cache is emptied after the view is destroyed, so findCachedView does not return views
     * from the old hierarchy once onCreateView builds a new one. The status fields are not cleared
     * here, and the next onCreateView overwrites them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clear the cached views
        clearViewCache()
    }

    /**
     * The action bar is set up again only when the hint turns true while the fragment is resumed.
     * A hint turning false does nothing here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) setupActionBar()
    }

    fun clearViewCache() {
        // Empties the map but keeps the instance, so the next findCachedView refills it. When the
        // map was never created, the safe call does nothing.
        viewCache?.clear()
    }
}

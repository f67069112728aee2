/*
 * Lists the installed apps of one kind, system or user, picked by the integer "key_mode" argument
 * that newInstance stores in the fragment's arguments. onCreateView inflates the themed layout and
 * looks up the list, coordinator, progress bar and ad views. onViewCreated then reads the mode,
 * sets up the action bar, shows the progress bar and calls loadApps. loadApps runs the
 * installedApps getter on an io thread and keeps entries whose appId equals mode. Back on the main
 * thread it hides the progress bar, shows a count snackbar and attaches the adapter. The
 * subscription is held in disposables until onDestroy disposes it.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.adapters.AppListAdapter
import com.bravinex.deviceinfo.droidinfo.model.AppInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AppsFragment : BaseFragment() {

    /**
     * Only clearCache reads this, and it skips the map while it is null.
     */
    private var cacheMap: HashMap<Any, Any>? = null
    /**
     * Holds the loadApps subscription so onDestroy can cancel a query that is still running.
     */
    private val disposables = CompositeDisposable()
    var recyclerView: RecyclerView? = null
    var coordinatorLayout: CoordinatorLayout? = null
    lateinit var progressBar: ProgressBar
    private lateinit var mAdView: AdView
    /**
     * Compared against AppInfo.appId, which installedApps sets to 1 for system apps and 2 for user
     * apps. If no key_mode argument arrives, mode stays 0, no appId matches and the list comes out
     * empty.
     */
    var mode: Int? = 0

    /**
     * Leaves mode unchanged when there are no arguments or the key is absent.
     */
    private fun loadArguments() {
        val args = arguments

        if (null != args) {
            if (args.containsKey("key_mode")) {
                mode = args.getInt("key_mode")
            }
        }
    }

    private fun loadApps() {
        // query apps in background thread
        disposables.add(
            Single.fromCallable({
                // The getter calls PackageManager and loads an icon for every package, so it runs
                // here on the io scheduler rather than on the main thread.
                val apps = installedApps
                val filtered = ArrayList<AppInfo>()

                for (app in apps) {
                    // Int? compared to Int with ==, so a null mode would match no app.
                    if (mode == app.appId)
                        filtered.add(app)
                }

                filtered
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ apps ->
                        progressBar.visibility = View.GONE
                        // Runs on the main thread because of observeOn, so touching views here is
                        // allowed.
                        val adapter = AppListAdapter(mode, apps, mActivity)
                        // mode 2 lists user apps, anything else system apps
                        if (mode != 2) {
                            // Needs onCreateView to have set coordinatorLayout, otherwise !!
                            // throws. For example, 42 matches in mode 1 give "42 " followed by the
                            // system_apps string.
                            makeSnackbar(coordinatorLayout!!, apps.size.toString() + " " + mResources.getString(R.string.system_apps))
                        } else {
                            makeSnackbar(coordinatorLayout!!, apps.size.toString() + " " + mResources.getString(R.string.user_apps))
                        }
                        recyclerView?.adapter = adapter
                    }, logger))

    }

    /**
     * Turns on the Up arrow when the host activity has an action bar. Called from onViewCreated
     * and again whenever the fragment is shown while resumed.
     */
    private fun setupToolbar() {
        val actionBar = mActivity.supportActionBar

        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        val title: String

        // The !! throws if mode is null. mode starts at 0 and getInt returns a non-null Int, so it
        // is set here.
        if (mode?.equals(2)!!) {
            title = mResources.getString(R.string.user_apps)
        } else {
            title = mResources.getString(R.string.system_and_apps)
        }

    }

    /**
     * Builds a long-duration snackbar on the given view, with centred white text on the app's
     * snackbar colour.
     */
    private fun makeSnackbar(view: View, message: String) {
        val snack = Snackbar.make(
                view,
                message,
                Snackbar.LENGTH_LONG)
        val snackbarView = snack.view
        val textView = snack.view.findViewById<View>(R.id.snackbar_text) as TextView

        // textAlignment exists only from API 17, so older devices fall back to gravity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        } else {
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }

        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setTextColor(Color.WHITE)
        snackbarView?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.app_snackbar_color))
        snack.show()
    }

    /**
     * Builds one AppInfo per installed package with its icon, label and package name.
     */
    val installedApps: List<AppInfo>
        get() {
            val list = ArrayList<AppInfo>()
            val pm = mActivity.packageManager

            val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES)
            for (appInfo in packages) {
                // 1 = system app, 2 = user app
                if (appInfo.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM) {
                    val icon = pm.getApplicationIcon(appInfo)
                    val appName = pm.getApplicationLabel(appInfo).toString()
                    val packageName = appInfo.packageName
                    list.add(AppInfo(1, icon, appName, packageName))
                } else {
                    val icon = pm.getApplicationIcon(appInfo)
                    val appName = pm.getApplicationLabel(appInfo).toString()
                    val packageName = appInfo.packageName
                    list.add(AppInfo(2, icon, appName, packageName))
                }


            }

            return list
        }

    /**
     * loadArguments must run before setupToolbar and loadApps, because both read mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        setupToolbar()

        val manager = LinearLayoutManager(mActivity)

        recyclerView?.layoutManager = manager
        recyclerView?.setHasFixedSize(true)

        // The progress bar stays visible until the loadApps subscriber hides it.
        if (progressBar.visibility != View.VISIBLE) {
            progressBar.visibility = View.VISIBLE
        }

        loadApps()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating through a ContextThemeWrapper applies UserAppsTheme to this layout only.
        val themeInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.UserAppsTheme))
        val rootView = themeInflater.inflate(R.layout.fragment_apps, container, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // activity!! requires the fragment to be attached, which holds during onCreateView.
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        recyclerView = rootView.findViewById(R.id.rv_apps_list)
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout)
        progressBar = rootView.findViewById(R.id.progress)
        mAdView = rootView.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending result from reaching views after the fragment is gone.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Re-applies the action bar setup when a hidden fragment is shown again while resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden && isResumed)
            setupToolbar()
    }

    fun clearCache() {
        if (null != cacheMap) {
            cacheMap!!.clear()
        }
    }

    companion object Factory {
        /**
         * Stores mode under "key_mode", which loadArguments reads back later.
         */
        fun newInstance(mode: Int): AppsFragment {
            val fragment = AppsFragment()
            val args = Bundle()
            args.putInt("key_mode", mode)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Each read creates a new Consumer. It logs the error message at debug level, and a null
     * throwable logs the text "null".
     */
    private val logger: Consumer<in Throwable>
        get() = object : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable?) {
                Log.d("AppsFragment", throwable?.localizedMessage.toString())
            }
        }
}

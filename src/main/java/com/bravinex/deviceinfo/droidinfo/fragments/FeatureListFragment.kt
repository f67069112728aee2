/*
 * Base for pages that consist of one list of label and value rows. Subclasses only build the rows
 * in readFeatures; this class inflates the list and hands those rows to a CpuFeatureAdapter.
 */
package com.bravinex.deviceinfo.droidinfo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravinex.deviceinfo.droidinfo.R
import com.bravinex.deviceinfo.droidinfo.adapters.CpuFeatureAdapter
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo

/**
 * A page listing label and value rows, read from the system once its activity is created.
 */
abstract class FeatureListFragment : BaseFragment() {

    abstract fun readFeatures(): ArrayList<FeatureInfo>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast needs fragment_list's root view to be the RecyclerView itself. readFeatures
        // runs here on the main thread, once per created view.
        val featureList = requireView() as RecyclerView
        featureList.layoutManager = LinearLayoutManager(mActivity)
        featureList.adapter = CpuFeatureAdapter(readFeatures(), mActivity)
    }
}

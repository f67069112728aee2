/*
 * Reuses the label and value rows of CpuFeatureAdapter for SIM data by converting each SimInfo
 * into a FeatureInfo before the base class sees it.
 */
package com.bravinex.deviceinfo.droidinfo.adapters;

import com.bravinex.deviceinfo.droidinfo.MainActivity;
import com.bravinex.deviceinfo.droidinfo.model.FeatureInfo;
import com.bravinex.deviceinfo.droidinfo.model.SimInfo;

import java.util.ArrayList;

/**
 * Shows each SimInfo label and data as a label and value row.
 */
public final class SimInfoAdapter extends CpuFeatureAdapter {

    public SimInfoAdapter(MainActivity activity, ArrayList<SimInfo> simInfoList) {
        super(toFeatures(simInfoList), activity);
    }

    /**
     * Builds a fresh list once, at construction, so later changes to simInfoList do not reach the
     * rows; an empty input gives no rows.
     */
    private static ArrayList<FeatureInfo> toFeatures(ArrayList<SimInfo> simInfoList) {
        ArrayList<FeatureInfo> features = new ArrayList<>();
        for (SimInfo simInfo : simInfoList) {
            features.add(new FeatureInfo(simInfo.getLabel(), simInfo.getData()));
        }
        return features;
    }
}

/*
 * Holds one label and value pair for display. A null argument throws at construction before either
 * field is set, and both values are then read through getters only.
 */
package com.bravinex.deviceinfo.droidinfo.model;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureInfo {

    private String label;
    private String value;

    public FeatureInfo(String label, String value) {
        Intrinsics.checkNotNullParameter(label, "featureLable");
        Intrinsics.checkNotNullParameter(value, "featureValue");
        this.label = label;
        this.value = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getValue() {
        return this.value;
    }
}
